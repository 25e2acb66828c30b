package com.dalmetra.app107810.ModelClasses

/**
 * The points and rewards settings of the store; the JSON keys are these field names. Ratios read
 * "points:amount", rounding is "floor" or another mode.
 */
data class RedeemPointsSettings(
    var wcPointsRewardsEarnPointsRatio: String? = "",
    var wcPointsRewardsRedeemPointsRatio: String? = "",
    var wcPointsRewardsEarnPointsRounding: String? = "",
    var wcPointsRewardsEarnPointsMessage: String? = "",
    var wcPointsRewardsSingleProductMessage: String? = "",
    var wcPointsRewardsCartMinDiscount: String? = "",
    var wcPointsRewardsCartMaxDiscount: String? = "",
    var wcPointsRewardsMaxDiscount: String? = "",
    var wcPointsRewardsPartialRedemptionEnabled: String? = ""
)
