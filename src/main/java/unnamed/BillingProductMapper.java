/*
 * A billing function object whose index chooses the query. Index 0 builds a deduplicated
 * subscription product query from the request's items and calls queryProducts. Any other index
 * gets purchase query params from BillingConnector.logEvent and calls queryPurchases, or reports
 * billing_store_unavailable when there are none. Both queries answer through a PostingCallback
 * holding the connector, the result callback and the request, and both paths return Unit.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;

import kotlin.jvm.functions.Function1;

public final class BillingProductMapper implements Function1 {
  public final int index;
  public final BillingConnector connector;
  public final BillingOwner productRequest;
  public final ResultCallback productListener;
  public BillingProductMapper(
      BillingConnector connector,
      BillingOwner productRequest,
      ResultCallback productListener,
      int index) {
    this.index = index;
    this.connector = connector;
    this.productRequest = productRequest;
    this.productListener = productListener;
  }
  @Override
  public final Object invoke(Object obj) {
    int i = this.index;
    kotlin.Unit unit = kotlin.Unit.INSTANCE;
    ResultCallback result = this.productListener;
    BillingOwner request = this.productRequest;
    BillingConnector connector = this.connector;
    BillingLauncher client = (BillingLauncher) obj;
    client.getClass();
    switch (i) {
      case 0:
        SubscriptionParams params = new SubscriptionParams();
        ArrayList productDetailsParamsList = request.items;
        ArrayList productIdList = new ArrayList(CollectionUtil.sizeHint(productDetailsParamsList));
        int itemCount = productDetailsParamsList.size();
        int position = 0;
        // Collects product ids in item order before duplicates are removed.
        while (position < itemCount) {
          Object item = productDetailsParamsList.get(position);
          position++;
          productIdList.add(((PurchaseRef) item).productId);
        }
        // Duplicate ids are dropped, so items with ids [a, b, a] query only [a, b].
        Iterable uniqueProductIds = CollectionUtils.distinct(productIdList);
        ArrayList productList = new ArrayList(CollectionUtil.sizeHint(uniqueProductIds));
        for (Object productId : uniqueProductIds) {
          ChannelState productBuilder = new ChannelState();
          productBuilder.productId = (String) productId;
          // The id is assigned before the check, but a null id still aborts the whole query with a
          // failure and returns null.
          if (productId == null) {
            ArgumentErrorReporter.fail("Product id must be provided.");
            return null;
          }
          productList.add(new ProductParams(productBuilder));
        }
        if (productList.isEmpty()) {
          ArgumentErrorReporter.fail("Product list cannot be empty.");
          return null;
        }
        // Every product requested here is a subscription.
        HashSet productTypeSet = new HashSet();
        int productCount = productList.size();
        for (int productIndex = 0; productIndex < productCount; productIndex++) {
          productTypeSet.add("subs");
        }
        // Only "subs" is ever added, so the set holds at most one entry.
        if (productTypeSet.size() > 1) {
          ArgumentErrorReporter.fail("All products should be of the same product type.");
          return null;
        }
        params.productList = ListCopier.copyOf(productList);
        if (params.productList == null) {
          ArgumentErrorReporter.fail("Product list must be set to a non empty list.");
          return null;
        }
        // The query gets its own params object that shares the validated, copied product list.
        SubscriptionParams queryParams = new SubscriptionParams();
        queryParams.productList = params.productList;
        client.queryProducts(queryParams, new PostingCallback(connector, result, request));
        return unit;
      default:
        FrameHeader launchParams = BillingConnector.logEvent(client);
        // Without launch params, the error goes straight to the result callback and no query is
        // made.
        if (launchParams == null) {
          result.error("billing_store_unavailable", null, null);
        } else {
          client.queryPurchases(launchParams, new PostingCallback(connector, result, request));
        }
        return unit;
    }
  }
}
