package com.norneto.android.talk_friend.people;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norneto.android.talk_friend.R;

public class PeopleAdapter$MyHolder_ViewBinding implements Unbinder {
    private PeopleAdapter.MyHolder target;

    public PeopleAdapter$MyHolder_ViewBinding(PeopleAdapter.MyHolder target, View source) {
        this.target = target;

        target.textFishName = Utils.findRequiredViewAsType(source, R.id.textFishName, "field 'textFishName'", TextView.class);
        target.ivFish = Utils.findRequiredViewAsType(source, R.id.ivFish, "field 'ivFish'", ImageView.class);
        target.textSize = Utils.findRequiredViewAsType(source, R.id.textSize, "field 'textSize'", TextView.class);
        target.textType = Utils.findRequiredViewAsType(source, R.id.textType, "field 'textType'", TextView.class);
        target.textPrice = Utils.findRequiredViewAsType(source, R.id.textPrice, "field 'textPrice'", TextView.class);
        target.idx_text = Utils.findRequiredViewAsType(source, R.id.idx_idididi, "field 'idx_text'", TextView.class);
        target.gender = Utils.findRequiredViewAsType(source, R.id.textgender, "field 'gender'", TextView.class);
    }

    @Override
    public void unbind() {
        PeopleAdapter.MyHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textFishName = null;
        target.ivFish = null;
        target.textSize = null;
        target.textType = null;
        target.textPrice = null;
        target.idx_text = null;
        target.gender = null;
    }
}
