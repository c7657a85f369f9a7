/*
 * Immutable pair of category and SKU, read through the getters.
 */
package analytics;

/**
 * A product of the product list; buildEvent gives the "category;sku" part of a product event.
 */
class ProductItem {
    private final String category;
    private final String sku;

    ProductItem(String category, String sku) {
        this.category = category;
        this.sku = sku;
    }

    public String getCategory() { return this.category; }

    public String getSku() { return this.sku; }

    /**
     * Uses only its two arguments, whatever the item holds: ("shoes", "A1") gives "shoes;A1".
     */
    public String buildEvent(String category, String sku) {
        return category + ";" + sku;
    }
}
