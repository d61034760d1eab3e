/*
 * Caches the specialty list in a static field that both methods use. getData fetches the list from
 * EspecialidadManager on a background thread and replaces the cache when the response state is
 * "OK". getEspecialidades returns the cache after resetting each entry's touched flag. Until a
 * fetch completes, the cache is the empty list it starts with.
 */
package py.com.solumed.drclick.repo;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import py.com.solumed.drclick.models.salud.EspecialidadDTO;
import py.com.solumed.drclick.network.manager.EspecialidadManager;
import py.com.solumed.drclick.network.pojo.Respuesta;

public class EspecialidadRepo {

    private static List<EspecialidadDTO> especialidades = new ArrayList<>();

    public static List<EspecialidadDTO> getEspecialidades() {
        List<EspecialidadDTO> list = new ArrayList<>();
        // The reset acts on the same objects the old list held, so anyone holding those entries
        // sees touched cleared too. The static field is then pointed at a new list of the same
        // entries.
        for (EspecialidadDTO x : especialidades) {
            x.setTouched(false);
            list.add(x);
        }
        especialidades = list;
        return especialidades;
    }

    public void getData(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    EspecialidadManager em = new EspecialidadManager();
                    Respuesta respuesta = em.getEspecialidades();
                    // On any state other than "OK" the previous cache stays. A null state throws
                    // here, and the handler below catches and prints it.
                    if(respuesta.getEstado().equalsIgnoreCase("OK")) {
                        // Unchecked cast: the entries are only checked for type when they are read
                        // as EspecialidadDTO.
                        especialidades = (List<EspecialidadDTO>) respuesta.getDatos();
                    }
                    System.out.println("Especialidades: "+especialidades.size());
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
