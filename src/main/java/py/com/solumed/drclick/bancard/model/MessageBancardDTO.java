package py.com.solumed.drclick.bancard.model;

/**
 * One message of an error reply; key names the error, for example "InvalidOperationError".
 */
public class MessageBancardDTO {

    private String key;

    public String getKey() {
        return key;
    }
}
