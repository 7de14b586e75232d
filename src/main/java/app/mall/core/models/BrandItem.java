package app.mall.core.models;

/**
 * One cell of a brand grid: a brand of the shown category, or id 0 for all of its brands.
 */
public class BrandItem {
    public final int id;
    public final String name;
    public final String logo;

    public BrandItem(int id, String name, String logo) {
        this.id = id;
        this.name = name;
        this.logo = logo;
    }
}
