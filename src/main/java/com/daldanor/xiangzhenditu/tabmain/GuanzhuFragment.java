package com.daldanor.xiangzhenditu.tabmain;

import android.os.Bundle;

import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.util.TrIntent;

/**
 * The followed villages (/myCunList, sent whole) in MessageFragment's list; a village opens its
 * posts (frame 2012).
 */
public class GuanzhuFragment extends MessageFragment {

    public GuanzhuFragment() {
        api = "/myCunList";
        title = "关注的乡镇";
        paged = false;
    }

    @Override
    protected void open(Row model) {
        Bundle bundle = new Bundle();
        bundle.putString("queryCunId", model.mId);
        bundle.putString("title", model.name);
        TrIntent.toFrameActivity(Tconstant.Frame_Cun_Detail, bundle);
    }
}
