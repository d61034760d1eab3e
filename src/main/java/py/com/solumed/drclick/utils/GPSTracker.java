package py.com.solumed.drclick.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

/**
 * The system creates services only through a no-argument constructor, so this class is built with
 * new and a Context. onBind returns null, so it cannot be bound.
 */
public class GPSTracker extends Service implements LocationListener {

    private final Context mContext;

    // status de GPS
    boolean isGPSEnabled = false;

    // status de red de datos
    boolean isNetworkEnabled = false;

    // Bandera para verificar el status de datos
    boolean canGetLocation = false;

    Location location; // location
    double latitude; // latitude
    double longitude; // longitude

    // the minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 30; // 30 * 1 segundo =30 segundos

    // Declaration of a Location Manager
    protected LocationManager locationManager;

    public GPSTracker(Context context) {
        this.mContext = context;
        // getLocation removes the listener before returning, so the coordinates it yields come
        // from the last known fix.
        getLocation();
    }

    public Location getLocation() {
        try {
            //getSystemService, nos permite un acceso directo a los Services un servicio Android
            locationManager = (LocationManager) mContext
                    .getSystemService(LOCATION_SERVICE);

            // obtener gps status
            isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // obtener datos de red status
            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!isGPSEnabled && !isNetworkEnabled) {
                // no hay proveedor de red disponible
            } else {
                // Set as soon as either provider is enabled, even when permission is missing or no
                // fix is found.
                this.canGetLocation = true;
                // cuando el proveedor de red esta habilitado
                if (isNetworkEnabled) {
                    // Returns null only when both fine and coarse permission are denied. That
                    // early return also skips saving the location and stopUsingGPS.
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return null;
                    }
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }

                // si se habilita el GPS
                if (isGPSEnabled) {
                    // GPS is consulted only when the network provider gave no last known location.
                    if (location == null) {
                        // This path has no permission check of its own. A SecurityException thrown
                        // here is caught below, and location stays null.
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The location is saved only when a fix exists. Within this class, setBan is only ever set
        // to true.
        if(this.location!=null) {
            MiUbicacion.setLatitud(this.location.getLatitude());
            MiUbicacion.setLongitud(this.location.getLongitude());
            MiUbicacion.setBan(true);
            MiUbicacion.guardarUbicacion(mContext);

        }
        // Runs on every path except the permission early return.
        stopUsingGPS();
        return location;
    }

    /**
     * Detener el uso de la escucha de GPS.
     */
    public void stopUsingGPS() {
        if (locationManager != null) {
            // This uses the same guard as the request. With both permissions denied, getLocation
            // registered no updates, so there is nothing to remove.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            locationManager.removeUpdates(GPSTracker.this);
        }
    }

    /**
     * Indica si se puede obtener la ubicación
     */
    public boolean canGetLocation() {
        return this.canGetLocation;
    }

    /**
     * Funcion para mostrar la configuracion del alerta del dialogo
     * Al pulsar, el acceso a la configuración
     * y al botón pulsado, no hacer nada.
     * */
    public void showSettingsAlert(){
        // The dialog needs an Activity context. With an application or service context, show()
        // fails.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        // Establecer el título del cuadro de diálogo
        alertDialog.setTitle("\nConfiguración GPS");

        // Ajuste el mensaje del diálogo
        alertDialog.setMessage("El GPS no está habilitado. ¿Quieres ir al menú de configuración?");

        // El botón De Configuración
        alertDialog.setPositiveButton("Configuracion", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
            }
        });

        // En el botón Cancelar
        alertDialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Mostrar el cuadro de diálogo Alerta
        alertDialog.show();
    }

    /**
     * Unlike getLocation, this stores coordinates without calling setBan.
     */
    @Override
    public void onLocationChanged(Location location) {
        // obtenemos primero la longitud
        MiUbicacion.setLongitud(location.getLongitude());

        // obtenemos la latitud
        MiUbicacion.setLatitud(location.getLatitude());
        //guardamos las coordenadas para consultar despues
        MiUbicacion.guardarUbicacion(mContext);
    }

    @Override
    public void onProviderDisabled(String provider) {
        Toast.makeText(mContext, "se desactivo el gps", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onProviderEnabled(String provider) {
        Toast.makeText(mContext, "se activo el gps", Toast.LENGTH_LONG).show();
        // Registers again, reads the last known fix and removes the listener once more.
        getLocation();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
