package app.ui

import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager

/** The rewarded-ad result callback that the unlock dialog hands on (onRewarded, onDismiss, onRewardNotEarned). */
typealias AdCallback = AdManager.OnRewardListener
