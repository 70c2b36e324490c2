// Stand-in for Google's AdMob SDK: the reward a watched rewarded video grants (kind and amount).
package com.google.android.gms.ads.reward;

public class RewardItem {
    final String type;
    final int amount;

    RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }
}
