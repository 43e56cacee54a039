/*
 * Fragment counterpart of the activity base class. The page code comes from a PageCodeProvider
 * annotation on the subclass. onAttach and onDetach report page start and end to TCAgent, and both
 * start methods stamp the page code as FROM on outgoing intents. The from value is read from the
 * host activity's intent. Unlike the dialog base class, each detach logs OpCode.CLOSE.
 */
package com.fenbevia.jsq.behaviour;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.tendcloud.tenddata.TCAgent;
import com.fenbevia.jsq.annotation.PageCodeProvider;

public abstract class BehaviourFragment extends Fragment {

    private String getFrom() {
        // Returns an empty string when there is no host activity or when the host intent lacks a
        // FROM extra.
        return getActivity() == null ? "" : getActivity().getIntent().getStringExtra(BehaviourActivity.FROM_KEY) == null ? "" : getActivity().getIntent().getStringExtra(BehaviourActivity.FROM_KEY);
    }

    protected void logEvent(String pageCode, String opcode) {
        logEvent(getFrom(), pageCode, opcode);
    }

    protected void logEvent(String from, String pageCode, String opcode) {
        BehaviourManager.getInstance().logEvent(from, pageCode, opcode);
    }

    protected void logOpCode(String opCode) {
        String pageCode = (getClass().isAnnotationPresent(PageCodeProvider.class)) ? getClass().getAnnotation(PageCodeProvider.class).getPageCode() : "";
        // Calls BehaviourManager directly rather than through logEvent, so a subclass override of
        // logEvent does not see op codes logged here.
        BehaviourManager.getInstance().logEvent(getFrom(), pageCode, opCode);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Page timing runs from attach to detach.
        if (getClass().isAnnotationPresent(PageCodeProvider.class)) {
            PageCodeProvider page = getClass().getAnnotation(PageCodeProvider.class);
            TCAgent.onPageStart(context, page.getPageCode());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getClass().isAnnotationPresent(PageCodeProvider.class)) {
            PageCodeProvider page = getClass().getAnnotation(PageCodeProvider.class);
            TCAgent.onPageEnd(getContext(), page.getPageCode());
        }
        // Each detach logs CLOSE with this page's code, or with an empty code when the annotation
        // is missing.
        logOpCode(OpCode.CLOSE);
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        if (getClass().isAnnotationPresent(PageCodeProvider.class)) {
            PageCodeProvider page = getClass().getAnnotation(PageCodeProvider.class);
            // The page code is written into the caller's intent before the superclass launches it.
            intent.putExtra(BehaviourActivity.FROM_KEY, page.getPageCode());
        }
        super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if (getClass().isAnnotationPresent(PageCodeProvider.class)) {
            PageCodeProvider page = getClass().getAnnotation(PageCodeProvider.class);
            // Same tagging as startActivity, so launches that expect a result also carry FROM.
            intent.putExtra(BehaviourActivity.FROM_KEY, page.getPageCode());
        }
        super.startActivityForResult(intent, requestCode, options);
    }
}
