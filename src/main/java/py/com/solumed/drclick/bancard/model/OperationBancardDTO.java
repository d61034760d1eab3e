package py.com.solumed.drclick.bancard.model;

/**
 * Only named as the field type of SingleBuyBancardDTO, which nothing uses.
 */
public class OperationBancardDTO {
}
