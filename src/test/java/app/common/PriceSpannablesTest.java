/*
 * Checks the plain text of the price spans built for a bag row, a bare amount and a product
 * listing.
 */
package app.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.ShopBagProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PriceSpannablesTest {

    @Test
    public void bagRowShowsThePriceItsTotalCounts() {
        Context context = RuntimeEnvironment.getApplication();
        ShopBagProduct product = new ShopBagProduct(JSONObject.parse(
                "{\"shopCarts\":[{\"price\":59.9,\"newPrice\":49.9,\"num\":2}]}"));
        // With a newPrice set, the row shows it first and the original price after a space; both
        // are unit prices, not multiplied by num 2.
        assertEquals("¥49.9 ¥59.9", PriceSpannables.buildPriceText(context, product).toString());
        // A newPrice of 0 counts as none and leaves only the original price.
        product.newPrice = 0;
        assertEquals("¥59.9", PriceSpannables.buildPriceText(context, product).toString());
        assertEquals("¥99.8", PriceSpannables.buildPriceParts(context, 99.8).toString());
        JSONObject listed = JSONObject.parse("{\"cheapPrice\":199,\"minNewPrice\":0,\"minFormerPrice\":299}");
        // A listing shows cheapPrice, then minFormerPrice; minNewPrice 0 doesn't appear.
        assertEquals("¥199 ¥299", PriceSpannables.buildProductPrice(context, listed).toString());
    }
}
