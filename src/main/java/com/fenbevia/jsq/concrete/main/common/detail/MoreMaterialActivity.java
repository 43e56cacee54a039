/*
 * Full-screen list of a food's materials, opened with an id and uuid through getStartIntent.
 * initContent checks those extras, sets up the list with its adapter and sends FoodMaterialReq.
 * The parsed result comes back through onParsed, which fills the adapter. The request can be
 * replaced by overriding requestMaterials.
 */
package com.fenbevia.jsq.concrete.main.common.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.adapter.MaterialAdapter;
import com.fenbevia.jsq.concrete.base.adapter.MaterialAdapter2;
import com.fenbevia.jsq.concrete.base.bean.Material;
import com.fenbevia.jsq.concrete.base.request.FoodMaterialReq;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.ArrayList;
import java.util.List;

@InitTitle(getTitle = R.string.detail_hint3)
@Deprecated
public class MoreMaterialActivity extends LoadingActivity implements OnParseObserver2<Object> {
    protected MaterialAdapter adapter;

    /**
     * The extra keys "id" and "uuid" must match the ones initContent reads back.
     */
    public static Intent getStartIntent(Context context, int id, String uuid) {
        Intent i = new Intent(context, MoreMaterialActivity.class);
        i.putExtra("id", id);
        i.putExtra("uuid", uuid);
        return i;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.more_material_layout);

        int id = getIntent().getIntExtra("id", 0);
        String uuid = getIntent().getStringExtra("uuid");
        // A missing id reads as 0, so it fails this check like a negative one, and the activity
        // closes after a toast without sending a request.
        if (id <= 0 || TextUtils.isEmpty(uuid)) {
            showToastById(R.string.require_id);
            finish();
            return;
        }
        RecyclerView rv = findViewById(R.id.recycle_view);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is set up before the request is sent, so onParsed always has an
        // adapter to fill.
        rv.setAdapter(adapter = new MaterialAdapter2());
        requestMaterials(id, uuid);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onParsed(Object data, int requestId, MultiLoader<?> loader) {
        // A response that arrives after finish has started is dropped.
        if (isFinishing()) {
            return;
        }
        switch (requestId) {
            // Only request id 58 is handled. Its data is cast to a material list without a check,
            // and a null list becomes an empty one, so the adapter is cleared instead of given
            // null.
            case 58: {
                List<Material> materials = (List<Material>) data;
                if (materials == null) {
                    materials = new ArrayList<>(0);
                }
                adapter.setItems(materials);
                break;
            }
        }
    }

    /**
     * Protected so a subclass can send a different request; the activity itself fills both of the
     * request's last two arguments.
     */
    protected void requestMaterials(int id, String uuid) {
        new FoodMaterialReq(id, uuid, this, this).executeTask();
    }
}
