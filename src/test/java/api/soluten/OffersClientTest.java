/*
 * Calls OffersClient synchronously through Retrofit's execute() and checks the parsed
 * OffersResult. Offers for a shop page carry prices and savings, and offers for a title-only query
 * carry none. A bad password shows up as a 401 wrapped in HttpException2.
 */
package api.soluten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import api.soluten.model.OffersResult;
import api.soluten.model.SoluteNOffer;

import de.ka.soluten.HttpException2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import retrofit2.Response;

/** The savings-advisor client against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OffersClientTest {

    /**
     * Sent as the query and expected back unchanged as the offer's source_url.
     */
    private static final String PRODUCT_URL = "https://www.technikhaus.example/artikel/galaxy-s23-128-schwarz?ref=preisvergleich";

    @Test
    public void offersForAProductUrlComeWithSavings() throws Exception {
        OffersResult result = new OffersClient(RuntimeEnvironment.getApplication()).getOffersResult(PRODUCT_URL).execute().body();

        assertEquals(2, result.hits.size());
        SoluteNOffer cheapest = result.hits.get(0);
        assertEquals("500103", cheapest.offer_id);
        assertEquals(649.0f, cheapest.source_price, 0.001f);
        assertEquals(599.0f, cheapest.price_amount, 0.001f);
        // Saving worked through: 649 − 599 = 50, and 50 / 649 ≈ 7.7 %, which the answer gives as
        // 8%.
        assertEquals(50.0f, cheapest.saving_amount, 0.001f);
        assertEquals("8%", cheapest.saving);
        assertEquals(PRODUCT_URL, cheapest.source_url);
    }

    /** An app detection with a title but no price: the answer has no extracted price, so the offers come without saving. */
    @Test
    public void offersWithoutADetectedPriceComeWithoutSaving() throws Exception {
        // Here the query is a URL with region, title and origin parameters rather than a shop
        // page, so there is no source price to compare against.
        OffersResult result = new OffersClient(RuntimeEnvironment.getApplication()).getOffersResult(
                "https://api.savingadvisor.example/?region=de&title=JBL%20Flip%206%20Bluetooth-Lautsprecher%20Blau&origin=de.otto.android")
                .execute().body();

        assertEquals(3, result.hits.size());
        assertEquals(0f, result.hits.get(0).saving_amount, 0f);
        assertEquals("0%", result.hits.get(0).saving);
    }

    @Test
    public void wrongCredentialsGiveHttpException2WithTheStatus() throws Exception {
        OffersClient client = new OffersClient(RuntimeEnvironment.getApplication());
        // The wrong password is set before the call is built, and the test expects the answer to
        // be 401.
        client.setPassword("wrong");
        Call<OffersResult> call = client.getOffersResult(PRODUCT_URL);
        // Retrofit's execute() returns an error response instead of throwing, so the status and
        // error body can be checked and wrapped by hand.
        Response<OffersResult> response = call.execute();

        HttpException2 error = new HttpException2(call, response);

        assertEquals(401, response.code());
        assertTrue(error.getMessage(), error.getMessage().contains("failed with status code 401"));
        assertTrue(error.getErrorBody(), error.getErrorBody().contains("401"));
    }
}
