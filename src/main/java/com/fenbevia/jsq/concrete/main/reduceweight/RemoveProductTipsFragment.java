/*
 * Confirmation dialog for removing a product. The product is read from the fragment arguments when
 * the view is created, and tapping confirm hands it to the ConfirmListener before the dialog
 * closes; any other tap only closes it.
 */
package com.fenbevia.jsq.concrete.main.reduceweight;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.Product;
import com.fenbevia.jsq.fragment.BaseQueueDialogFragment;

public class RemoveProductTipsFragment extends BaseQueueDialogFragment implements View.OnClickListener {
    private Product product;
    private ConfirmListener confirmListener;

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface ConfirmListener {
        void onProductConfirmed(Product product);
    }

    @Override
    public void onClick(View v) {
        // Needs setConfirmListener to have been called first. A missing product skips the callback
        // but still dismisses.
        if (v.getId() == R.id.tv_confirm && product != null) {
            confirmListener.onProductConfirmed(product);
        }
        dismiss();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.remove_product_tip_fragment_layout, null);

        rootView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        //点击空白处关闭
        rootView.setOnClickListener(this);

        // Callers must supply arguments holding a Parcelable Product under "data"; it is read
        // here, so product stays null until the view exists.
        product = getArguments().getParcelable("data");
        return rootView;
    }

}
