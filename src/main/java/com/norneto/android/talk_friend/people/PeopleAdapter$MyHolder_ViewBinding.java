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

        target.textName = Utils.findRequiredViewAsType(source, R.id.textFishName, "field 'textName'", TextView.class);
        target.ivProfile = Utils.findRequiredViewAsType(source, R.id.ivFish, "field 'ivProfile'", ImageView.class);
        target.textDistance = Utils.findRequiredViewAsType(source, R.id.textSize, "field 'textDistance'", TextView.class);
        target.textType = Utils.findRequiredViewAsType(source, R.id.textType, "field 'textType'", TextView.class);
        target.textAge = Utils.findRequiredViewAsType(source, R.id.textPrice, "field 'textAge'", TextView.class);
        target.idx_text = Utils.findRequiredViewAsType(source, R.id.idx_idididi, "field 'idx_text'", TextView.class);
        target.gender = Utils.findRequiredViewAsType(source, R.id.textgender, "field 'gender'", TextView.class);
    }

    @Override
    public void unbind() {
        PeopleAdapter.MyHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textName = null;
        target.ivProfile = null;
        target.textDistance = null;
        target.textType = null;
        target.textAge = null;
        target.idx_text = null;
        target.gender = null;
    }
}
