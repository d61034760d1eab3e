package py.com.solumed.drclick.utils;

import android.os.Build;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.threeten.bp.LocalDate;
import org.threeten.bp.Period;

public class Fecha {
    /**
     * These codes select the conversion in call(). They are private, so callers pass the raw
     * values 1 to 4.
     */
    private static final int STRING_A_TIMESTAMP =1;
    private static final int STRING_A_DATE = 2;
    private static final int DATE_A_STRING = 3;
    private static final int TIMESTAMP_A_STRING = 4;

    /**
     * Calcula la edad a partir de la fecha de nacimiento
     * recibida por parámetro.
     * @param date fecha de nacimiento
     * @return edad con el formato "X años, Y meses"
     */
    public static String getAge(Date date){

        //Calculando la edad de la persona
        // Create a calendar object with today's date
        Calendar today = Calendar.getInstance();
        today.setTime(new java.util.Date());
        int today_year = today.get(Calendar.YEAR);
        int today_month = today.get(Calendar.MONTH);
        today_month +=1;
        int today_day = today.get(Calendar.DAY_OF_MONTH);


        // Create a calendar object and set year and month
        Calendar mycal = Calendar.getInstance();
        mycal.setTime(date);
        int year = mycal.get(Calendar.YEAR);
        int month = mycal.get(Calendar.MONTH);
        month +=1;
        int day = mycal.get(Calendar.DAY_OF_MONTH);


        // Whole years and months from the birth date to today, by the calendar (months 1 to 12).
        Period edad = Period.between(LocalDate.of(year, month, day), LocalDate.of(today_year, today_month, today_day));
        int years=edad.getYears();
        int months=edad.getMonths();

        return years + " años, " + months +" meses";
    }

    /**
     * Calcula la edad en años a partir de la fecha
     * de nacimiento recibida por parámetro.
     * @param date fecha de nacimiento
     * @return edad en años
     */
    public static int getAgeOnlyYear(Date date){

        //Calculando la edad de la persona
        // Create a calendar object with today's date
        Calendar today = Calendar.getInstance();
        today.setTime(new java.util.Date());
        int today_year = today.get(Calendar.YEAR);
        int today_month = today.get(Calendar.MONTH);
        today_month +=1;
        int today_day = today.get(Calendar.DAY_OF_MONTH);


        // Create a calendar object and set year and month
        Calendar mycal = Calendar.getInstance();
        mycal.setTime(date);
        int year = mycal.get(Calendar.YEAR);
        int month = mycal.get(Calendar.MONTH);
        month +=1;
        int day = mycal.get(Calendar.DAY_OF_MONTH);


        // Whole years: one less while this year's birthday has not come yet.
        int years = today_year - year;
        if (today_month < month || (today_month == month && today_day < day)) years--;
        return years ;
    }

    public static String getAge(int year, int month, int day) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate hoy = LocalDate.now();
            // LocalDate.of takes month 1 to 12 and throws DateTimeException for an impossible date
            // such as 2023-02-30.
            LocalDate cumple = LocalDate.of(year,month,day);
            // If the birth date is after today, the years, months and days are all negative.
            Period edad = Period.between(cumple,hoy);

            return "Tengo " + edad.getYears() + " años, "
                    + edad.getMonths() + " meses, "
                    + edad.getDays()+" días de edad.";
        }else{
            //Calculando la edad de la persona
            // Create a calendar object with today's date
            Calendar today = Calendar.getInstance();
            today.setTime(new java.util.Date());
            int today_year = today.get(Calendar.YEAR);
            int today_month = today.get(Calendar.MONTH);
            today_month +=1;
            int today_day = today.get(Calendar.DAY_OF_MONTH);


            // Years, months and days from the birth date to today, by the calendar.
            Period edad = Period.between(LocalDate.of(year, month, day), LocalDate.of(today_year, today_month, today_day));
            int years=edad.getYears();
            int months=edad.getMonths();
            int days=edad.getDays();

            return "Tengo " + years+" años, "+months+ " meses, "+ days+" días de edad.";

        }
    }

    /**
     * Returns null in several cases: the language is null or not exactly "en", "es" or "es-", tipo
     * is not 1 to 4, valor is not a String (1, 2) or a date (3, 4), or parsing fails. Every such
     * exception is caught and printed here.
     */
    public static final Object call(Object valor, int tipo, String lenguage) {
        SimpleDateFormat dateFormat = null;
        SimpleDateFormat sqlFormat = null;
        java.util.Date fecha = null;
        try {

            // Matching is exact and case-sensitive. Any other value leaves both formats null.
            if (lenguage.equals("en")) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                sqlFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            } else if (lenguage.equals("es")) {
                dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                sqlFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            } else if (lenguage.equals("es-")) {
                dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                sqlFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            }
            switch (tipo) {
                case Fecha.STRING_A_DATE:
                    fecha = new java.util.Date(dateFormat.parse((String) valor).getTime());
                    break;
                // Only this case returns a Timestamp. STRING_A_DATE returns a plain java.util.Date,
                // and the two cases below return text.
                case Fecha.STRING_A_TIMESTAMP:
                    // The pattern requires seconds, so "05/03/2024 10:00" fails to parse and the
                    // result is null. Parsing is lenient, so an out-of-range field rolls over:
                    // "13/01/2024" under MM/dd/yyyy becomes 2025-01-01.
                    fecha = new Timestamp(sqlFormat.parse((String) valor).getTime());
                    break;
                case Fecha.DATE_A_STRING:
                    return dateFormat.format((java.util.Date) valor);
                case Fecha.TIMESTAMP_A_STRING:
                    return sqlFormat.format((java.util.Date) valor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fecha;
    }

    /**
     * Devuelve el Calendar del primer día del mes actual.
     * Si se ingresa 0 como parámetro, la función devuelve
     * el primer día del mes actual.
     * De lo contrario devuelve el primer día del mes indicado.
     * @return
     * Calendar
     */
    public static Calendar getPrimerDiaMes(int mes) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // mes runs from 1 to 12, while Calendar months are zero-based. The calendar is lenient, so
        // 13 rolls into January of the next year and a negative value into an earlier year.
        int month = mes - 1;
        if(mes!=0){
            // Day 1 first, so that today's day past the end of that month does not roll over.
            calendar.set(java.util.Calendar.DATE, 1);
            calendar.set(java.util.Calendar.MONTH, month);
        }
        // This step runs after the month is set because the smallest day is looked up for that
        // month.
        calendar.set(java.util.Calendar.DATE, calendar.getActualMinimum(java.util.Calendar.DAY_OF_MONTH));
        // Clears the time so the result is local midnight.
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Devuelve el Calendar del último día del mes actual.
     * Si se ingresa 0 como parámetro, la función devuelve
     * el último día del mes actual.
     * De lo contrario devuelve el último día del mes indicado.
     * @return Calendar
     */
    public static Calendar getUltimoDiaMes(int mes) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        int month = mes - 1;
        if(mes!=0){
            // Day 1 first, so that today's day past the end of that month does not roll over.
            calendar.set(java.util.Calendar.DATE, 1);
            calendar.set(java.util.Calendar.MONTH, month);
        }
        // The result is also at 00:00:00.000, so it marks the start of the last day, not its end.
        // An upper bound built from it leaves out later times on that day.
        calendar.set(java.util.Calendar.DATE, calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH));
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        return calendar;
    }


}
