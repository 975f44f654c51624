package de.mellatec.android.syndication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.mellatec.android.syndication.product.model.Product;
import de.mellatec.android.syndication.search.SearchQuery;
import de.mellatec.android.syndication.search.model.FilterGroup;
import de.mellatec.android.syndication.search.model.SearchResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;

/** The syndication client against the stand-in: a filtered text search, second page. */
@RunWith(RobolectricTestRunner.class)
public class SyndicationSearchTest {

    @Test
    public void filteredTextSearchSecondPageComesBackParsed() throws Exception {
        SearchQuery query = SearchQuery.getQueryWithString("smartphone");
        query.params.remove("query");
        query.params.put("page_size", "2");
        // With page_size 2, page_no 1 counting from 0 and 3 total hits, page 0 holds hits 0 and 1
        // and this page only hit 2, which is why one hit is expected.
        query.params.put("page_no", "1");
        query.params.put("sort", "price");
        query.params.put("product_offers", "1");
        query.filter.put("brand", "1");

        // execute() runs the call on the test thread and returns once the body is parsed, so no
        // looper idling is needed.
        Response<SearchResult> response = SyndicationRestAdapter.getInstance(RuntimeEnvironment.getApplication()).search(query).execute();

        SearchResult result = response.body();
        assertEquals(3, result.total_hits);
        assertEquals(1, result.hits.size());
        Product hit = (Product) result.hits.get(0);
        assertEquals(1003, hit.product_id);
        assertEquals(1, hit.offers.size());
        List<String> groups = new ArrayList<>();
        for (FilterGroup group : result.filterGroups) {
            groups.add(group.name);
        }
        assertTrue(groups.toString(), groups.contains("Allgemein") && groups.contains("Shop"));
        // At least four rather than an exact count, so extra filters in the server's answer do not
        // break the test.
        assertTrue(result.filters.size() >= 4);
    }
}
