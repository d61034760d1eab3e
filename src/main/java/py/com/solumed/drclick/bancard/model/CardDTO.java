/*
 * Holds one stored card's details as plain mutable String fields plus a Boolean flag. They are set
 * and read through paired getters and setters that do no checking, and toString prints all seven
 * fields for logging.
 */
package py.com.solumed.drclick.bancard.model;

public class CardDTO {
    private String alias_token;
    private String card_masked_number;
    private String expiration_date;
    private String card_brand;
    private String card_id;
    private String card_type;
    /**
     * Boxed Boolean, so it may be null as well as true or false; unboxing it to a primitive while
     * null throws a NullPointerException.
     */
    private Boolean predeterminado;

    /**
     * Leaves every field null until a setter runs, so readers must allow for unset values.
     */
    public CardDTO() {

    }

    public String getAlias_token() {
        return alias_token;
    }

    public void setAlias_token(String alias_token) {
        this.alias_token = alias_token;
    }

    public String getCard_masked_number() {
        return card_masked_number;
    }

    public void setCard_masked_number(String card_masked_number) {
        this.card_masked_number = card_masked_number;
    }

    public String getExpiration_date() {
        return expiration_date;
    }

    public void setExpiration_date(String expiration_date) {
        this.expiration_date = expiration_date;
    }

    public String getCard_brand() {
        return card_brand;
    }

    public void setCard_brand(String card_brand) {
        this.card_brand = card_brand;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public Boolean getPredeterminado() {
        return predeterminado;
    }

    public void setPredeterminado(Boolean predeterminado) {
        this.predeterminado = predeterminado;
    }

    @Override
    public String toString() {
        // Every field is printed exactly as stored, masked number and alias token included;
        // nothing is hidden or shortened.
        return "CardDTO{" +
                "alias_token='" + alias_token + '\'' +
                ", card_masked_number='" + card_masked_number + '\'' +
                ", expiration_date='" + expiration_date + '\'' +
                ", card_brand='" + card_brand + '\'' +
                ", card_id='" + card_id + '\'' +
                ", card_type='" + card_type + '\'' +
                ", predeterminado=" + predeterminado +
                '}';
    }
}
