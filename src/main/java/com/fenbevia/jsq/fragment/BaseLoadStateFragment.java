/*
 * Plain fragment base that implements the parse, session-failure and load observers with empty
 * bodies, so subclasses override only what they need. On attach it takes its FragmentLoadListener
 * from the host activity, or failing that from the target fragment. On create it reads targetId
 * from its arguments.
 */
package com.fenbevia.jsq.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.fenbevia.jsq.listener.FragmentLoadListener;
import com.fenbevia.jsq.request.BaseHttpRequest;
import com.fenbevia.jsq.request.OnFailSessionObserver;
import com.fenbevia.jsq.request.OnParseObserver;

public class BaseLoadStateFragment<T> extends Fragment implements OnParseObserver<T>, OnFailSessionObserver, BaseHttpRequest.LoadObserver {
    protected FragmentLoadListener loadListener;
    protected int targetId;

    public void setLoadListener(FragmentLoadListener loadListener){
        this.loadListener=loadListener;
    }

    public void setTargetId(int targetId){
        this.targetId=targetId;
    }

    @Override
    public void onLoadEnd() {
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onParsed(T result) {
    }

    @Override
    public void onFail(String sessionID, int code) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity wins over the target fragment. If neither implements the interface, any
        // listener set earlier stays.
        if(context instanceof FragmentLoadListener) {
            this.loadListener = (FragmentLoadListener) context;
        }else{
            Fragment parent = getTargetFragment();
            if(parent instanceof FragmentLoadListener) {
                this.loadListener = (FragmentLoadListener) parent;
            }
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before this runs. A missing "id" key gives 0, which overwrites any
        // value set through setTargetId.
        targetId=getArguments().getInt("id",0);
    }
}
