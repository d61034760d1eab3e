/*
 * Holds the family-account member list in one static field. It refreshes that field on a
 * background thread from the account service and appends the logged-in user's own entry at the
 * end.
 */
package py.com.solumed.drclick.repo;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import py.com.solumed.drclick.models.transaccion.CuentaMiembroDTO;
import py.com.solumed.drclick.network.manager.CuentaManager;
import py.com.solumed.drclick.network.pojo.LoginData;

public class MiembroRepo {

    /**
     * Readers get the live list; getData swaps in new list objects rather than changing this one
     * in place.
     */
    private static List<CuentaMiembroDTO> miembros = new ArrayList<CuentaMiembroDTO>();

    public static List<CuentaMiembroDTO> getMiembros() {
        return miembros;
    }

    public static void setMiembros(List<CuentaMiembroDTO> miembros) {
        MiembroRepo.miembros = miembros;
    }

    public static void getData(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If this call throws, miembros keeps its previous list. If a later step
                    // throws, it holds the raw fetched list without the user's entry.
                    miembros = new CuentaManager().getCuentaMiembros();

                    CuentaMiembroDTO cuentaMiembroDTO = new CuentaMiembroDTO();
                    cuentaMiembroDTO.setPersona(LoginData.getUsuario().getPersona());
                    cuentaMiembroDTO.setImg(LoginData.getUsuario().getImg());
                    List<CuentaMiembroDTO> aux = new ArrayList<>();

                    // The user's entry is marked touched only when no members came back; otherwise
                    // every entry, the user's included, is set to untouched.
                    if (miembros.size() == 0) {
                        cuentaMiembroDTO.setTouched(true);
                    } else {
                        for (CuentaMiembroDTO cuentaMiembro : miembros) {
                            cuentaMiembro.setTouched(false);
                            aux.add(cuentaMiembro);
                        }
                        cuentaMiembroDTO.setTouched(false);
                    }
                    aux.add(cuentaMiembroDTO);
                    miembros = aux;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
