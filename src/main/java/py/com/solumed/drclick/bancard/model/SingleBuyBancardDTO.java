/*
 * Pairs a public key string with one OperationBancardDTO; both stay null until set, and toString
 * nests the operation's own toString.
 */
package py.com.solumed.drclick.bancard.model;

public class SingleBuyBancardDTO {
    /**
     * These fields are package-private, so classes in this package can read or write them without
     * the accessors.
     */
    String public_key;
    OperationBancardDTO operation;

    public SingleBuyBancardDTO() {

    }

    public String getPublic_key() {
        return public_key;
    }

    public void setPublic_key(String public_key) {
        this.public_key = public_key;
    }

    public OperationBancardDTO getOperation() {
        return operation;
    }

    public void setOperation(OperationBancardDTO operation) {
        this.operation = operation;
    }

    @Override
    public String toString() {
        return "SingleBuyBancardDTO{" +
                "public_key='" + public_key + '\'' +
                ", operation=" + operation +
                '}';
    }
}
