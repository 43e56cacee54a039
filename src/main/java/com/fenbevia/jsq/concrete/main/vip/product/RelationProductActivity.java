/*
 * Lets the user review a list of related products and hands the edited list back to the caller.
 * The list comes in through the "data" parcelable extra and is shown by a RelationProductAdapter.
 * Both back paths return it under the same key with RESULT_OK. The next button opens
 * MyProductWindowActivity with the current items, and a RESULT_OK reply replaces the adapter's
 * items with the list it sends back.
 */
package com.fenbevia.jsq.concrete.main.vip.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.adapter.RelationProductAdapter;
import com.fenbevia.jsq.concrete.base.bean.Product;

import java.util.ArrayList;

@InitTitle(getTitle = R.string.mine_tab_hint112)
public class RelationProductActivity extends LoadingActivity implements View.OnClickListener {
    public static final int REQUEST_CODE = 0X4D;//'M'

    private RelationProductAdapter adapter;
    /**
     * Starts empty so the adapter has a list even when the caller passed no "data" extra.
     */
    private ArrayList<Product> products = new ArrayList<>();

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.relation_activity_layout);
        findViewById(R.id.common_next).setOnClickListener(this);
        if(getIntent().getParcelableArrayListExtra("data")!=null){
            products = getIntent().getParcelableArrayListExtra("data");
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RelationProductAdapter(products);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onBackClick(View v) {
        // The toolbar back and the system back both set the result before finishing, so either way
        // out returns the adapter's current items, including any list taken from the next screen.
        ArrayList<Product> products = (ArrayList<Product>) adapter.getItems();
        setResult(RESULT_OK,new Intent().putParcelableArrayListExtra("data", products));
        super.onBackClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a RESULT_OK reply to REQUEST_CODE is used; a missing intent or a missing list keeps
        // the items the adapter already has.
        if (resultCode  == RESULT_OK && requestCode == REQUEST_CODE){
            if(data != null){
                products = data.getParcelableArrayListExtra("data");
                if(products !=null){
                    adapter.setItems(products);
                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        ArrayList<Product> products = (ArrayList<Product>) adapter.getItems();
        setResult(RESULT_OK,new Intent().putParcelableArrayListExtra("data", products));
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.common_next){
            Intent intent = MyProductWindowActivity.newIntent(this,"tag_exp");
            // The current items go along so the next screen starts from the same list, and its
            // reply comes back through onActivityResult.
            intent.putParcelableArrayListExtra("data", (ArrayList<Product>) adapter.getItems());
            startActivityForResult(intent,REQUEST_CODE);
        }
    }
}
