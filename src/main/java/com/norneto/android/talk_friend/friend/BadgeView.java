/*
 * Builds a red rounded TextView, then attach places it inside a BadgeFrame that takes the target's
 * old slot, reusing the frame when the target already has one. show, hide and toggle only change
 * visibility.
 */
package com.norneto.android.talk_friend.friend;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 대상 뷰 오른쪽 위에 겹쳐 보이는 작은 숫자 뱃지. show() 전까지 숨어 있다.
 * 대상은 같은 자리의 FrameLayout 으로 감싸지고, 같은 대상에 새 뱃지를 만들면 이전 뱃지를 대신한다.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        float dp = getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        // 9 dp is half the 18 dp minimum height, so a one-digit badge draws as a circle and wider
        // text as a pill.
        bg.setCornerRadius(9 * dp);
        setBackground(bg);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (18 * dp));
        setMinHeight((int) (18 * dp));
        setPadding((int) (5 * dp), 0, (int) (5 * dp), 0);
        setVisibility(View.GONE);
        attach(target, dp);
    }

    private void attach(View target, float dp) {
        // With no target, or a target that is not inside a ViewGroup, the badge is never added to
        // any layout.
        if (target == null) return;
        FrameLayout frame;
        if (target instanceof BadgeFrame) {
            frame = (BadgeFrame) target;
        } else if (target.getParent() instanceof BadgeFrame) {
            frame = (BadgeFrame) target.getParent();
        } else if (target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            // The index and layout params are kept so the frame takes the target's exact slot and
            // sizing in the parent.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeViewAt(index);
            frame = new BadgeFrame(target.getContext());
            // 감싼 뒤에는 부모의 getChildAt 이 frame 을 돌려주므로 배경도 frame 으로 옮긴다
            frame.setBackground(target.getBackground());
            target.setBackground(null);
            frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            parent.addView(frame, index, lp);
        } else {
            return;
        }
        // The loop runs down to 1 and never reaches 0, because child 0 is the wrapped target;
        // counting downward keeps each removal from shifting indices still to be checked.
        for (int i = frame.getChildCount() - 1; i > 0; i--) {
            if (frame.getChildAt(i) instanceof BadgeView) frame.removeViewAt(i);
        }
        FrameLayout.LayoutParams blp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        // Insets the badge 3 dp from the frame's top and right edges.
        blp.setMargins(0, (int) (3 * dp), (int) (3 * dp), 0);
        frame.addView(this, blp);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void toggle() {
        if (getVisibility() == View.VISIBLE) hide();
        else show();
    }

    private static class BadgeFrame extends FrameLayout {
        BadgeFrame(Context context) {
            super(context);
        }
    }
}
