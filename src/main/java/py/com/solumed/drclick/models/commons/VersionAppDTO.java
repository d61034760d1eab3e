package py.com.solumed.drclick.models.commons;

/**
 * Version publicada de la app; versionCode is compared with the installed version code.
 */
public class VersionAppDTO {

    private Integer versionCode;

    public Integer getVersionCode() {
        return versionCode;
    }
}
