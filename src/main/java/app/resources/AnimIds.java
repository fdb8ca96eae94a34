/*
 * Holds animation resource ids as public static int fields: a few fixed integer literals, and
 * fields copied from the generated R.anim class when this class is first initialized. Callers read
 * the fields directly; nothing is computed. The fields are not final, so any code can reassign
 * one, and every later reader sees the new value.
 */
package app.resources;

import com.brilarix.notebook.easynotes.lock.notes.R;

/**
 * Abstract with only static members, so it is used as a namespace and cannot be instantiated
 * directly.
 */
public abstract class AnimIds {
	
	/**
	 * These literals are written into the source and do not follow R, so they keep these values
	 * even if the generated ids change.
	 */
	public static int id_7f01000c = 2130771980;
	public static int id_7f01000d = 2130771981;
	public static int id_7f01000e = 2130771982;
	public static int id_7f01000f = 2130771983;
	
	// Named fields: each forwards to the generated R.
	public static int a = R.anim.a;
	public static int anim_enter_anim = R.anim.anim_enter_anim;
	public static int anim_exit_anim = R.anim.anim_exit_anim;
	public static int b = R.anim.b;
	/**
	 * back_enter, backEnter and backEnterAnim copy three separate R.anim entries. Changing one
	 * leaves the others as they are, and the close, open, enter and exit variants below work the
	 * same way.
	 */
	public static int back_enter = R.anim.back_enter;
	public static int back_exit = R.anim.back_exit;
	public static int backEnter = R.anim.backEnter;
	public static int backEnterAnim = R.anim.backEnterAnim;
	public static int backExit = R.anim.backExit;
	public static int backExitAnim = R.anim.backExitAnim;
	public static int c = R.anim.c;
	public static int close_enter = R.anim.close_enter;
	public static int close_exit = R.anim.close_exit;
	public static int closeEnter = R.anim.closeEnter;
	public static int closeEnterAnim = R.anim.closeEnterAnim;
	public static int closeExit = R.anim.closeExit;
	public static int closeExitAnim = R.anim.closeExitAnim;
	public static int d = R.anim.d;
	public static int enter = R.anim.enter;
	public static int enterAnim = R.anim.enterAnim;
	public static int enterTransition = R.anim.enterTransition;
	public static int exit = R.anim.exit;
	public static int exitAnim = R.anim.exitAnim;
	public static int exitTransition = R.anim.exitTransition;
	public static int fade_in = R.anim.fade_in;
	public static int fade_out = R.anim.fade_out;
	public static int finishEnter = R.anim.finishEnter;
	public static int finishExit = R.anim.finishExit;
	public static int forward_enter = R.anim.forward_enter;
	public static int forward_exit = R.anim.forward_exit;
	public static int no_animation_exit = R.anim.no_animation_exit;
	public static int open_enter = R.anim.open_enter;
	public static int open_exit = R.anim.open_exit;
	public static int openEnter = R.anim.openEnter;
	public static int openExit = R.anim.openExit;
	public static int slide_in_left2 = R.anim.slide_in_left2;
	public static int slideInFromLeft = R.anim.slideInFromLeft;
	public static int slideInFromRight = R.anim.slideInFromRight;
	public static int slideOutToLeft = R.anim.slideOutToLeft;
	public static int slideOutToRight = R.anim.slideOutToRight;
}
