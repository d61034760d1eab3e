package py.com.solumed.drclick.bancard.model;

import java.util.List;

/**
 * Reply of the bancard endpoints. status is "success" or "error"; on error messages says why. A
 * checkout gives process_id, and the card list gives cards. Fields keep the snake_case names of
 * the JSON.
 */
public class RespuestaBancard {

    private String status;
    private String process_id;
    private List<CardDTO> cards;
    private List<MessageBancardDTO> messages;

    public String getStatus() {
        return status;
    }

    public String getProcess_id() {
        return process_id;
    }

    public List<CardDTO> getCards() {
        return cards;
    }

    public List<MessageBancardDTO> getMessages() {
        return messages;
    }

    @Override
    public String toString() {
        return "RespuestaBancard{" +
                "status='" + status + '\'' +
                ", process_id='" + process_id + '\'' +
                ", cards=" + cards +
                ", messages=" + messages +
                '}';
    }
}
