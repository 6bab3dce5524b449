package com.example.threelibrary.weibopop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.example.threelibrary.R;

/**
 * The full-screen publish menu (layout more_window): "发动态" (publish_food_btn_lay) and "发圈子"
 * (publish_circle_btn_lay) above a close button. A tap on an entry closes the menu and reports the
 * entry's id to the PublishCallback; a tap elsewhere or Back only closes it.
 */
public class MoreWindow extends PopupWindow {
    private PublishCallback callback;

    public MoreWindow(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.more_window, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void init(PublishCallback callback) {
        this.callback = callback;
        View content = getContentView();
        View.OnClickListener entry = v -> {
            dismiss();
            this.callback.publishMenuClick(v.getId());
        };
        content.findViewById(R.id.publish_food_btn_lay).setOnClickListener(entry);
        content.findViewById(R.id.publish_circle_btn_lay).setOnClickListener(entry);
        content.findViewById(R.id.more_window_close).setOnClickListener(v -> dismiss());
        content.setOnClickListener(v -> dismiss());
    }

    /** Shows the menu over the activity; bottomMargin (px) lifts the close button off the bottom. */
    public void showMoreWindow(View anchor, int bottomMargin) {
        View close = getContentView().findViewById(R.id.more_window_close);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) close.getLayoutParams();
        lp.bottomMargin = bottomMargin;
        close.setLayoutParams(lp);
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public interface PublishCallback {
        /** id: R.id.publish_food_btn_lay or R.id.publish_circle_btn_lay. */
        void publishMenuClick(int id);
    }
}
