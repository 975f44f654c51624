/*
 * Abstract base for product list screens: it holds the product and inflates a shared layout whose
 * list view subclasses fill.
 */
package de.mellatec.android.offers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.mellatec.android.BaseListFragment;
import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.product.model.Product;

public abstract class ProductListFragment
    extends BaseListFragment
{
  protected Product product;
  protected ListView listView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState)
  {
    super.createView(inflater, container, savedInstanceState,
        R.layout.product_base_fragment);
    // android.R.id.list is the id that ListFragment-style list handling expects for its list.
    listView = (ListView) contentLayout
        .findViewById(android.R.id.list);
    return contentLayout;
  }

}
