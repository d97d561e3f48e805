/*
 * Provides view animations. One kind is a frame-by-frame background animation built from numbered
 * mipmap resources, and the others are ready-made layout animations for list and grid children. On
 * each startAnimation call, the static animation flag chooses between building and starting a new
 * frame animation and stopping one already running on the view.
 */
package com.belsanor.snailkids.snailkids.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class Utils {
    /**
     * 加载动画的开关
     */
    public static boolean animation = true;

    public static void startAnimation(Context mContext, View view,
                                      int startImg, int endImg, String imgName, int frameDuration,
                                      boolean isOneShot) {
        // 加载动画
        AnimationDrawable animationDrawable = new AnimationDrawable();
        if (animation) {
            // 设置view的背景
            view.setBackgroundDrawable(animationDrawable);
            // Frames run from startImg to endImg inclusive, so imgName "load" with 1 and 3 loads
            // mipmap resources load1, load2 and load3, each shown for frameDuration ms. A name
            // with no resource gives id 0, and getDrawable then throws.
            for (int i = startImg; i <= endImg; i++) {
                int id = mContext.getResources().getIdentifier(imgName + i,
                        "mipmap", mContext.getPackageName());
                // 获得图片
                Drawable drawable = mContext.getResources().getDrawable(id);
                // 向动画添加帧
                animationDrawable.addFrame(drawable, frameDuration);
            }
            // 设置动画是否仅播放一次
            animationDrawable.setOneShot(isOneShot);
            // 开始播放动画
            animationDrawable.start();
        } else if (view.getBackground() instanceof AnimationDrawable) {
            // 停止播放view背景上的动画
            ((AnimationDrawable) view.getBackground()).stop();
        }

    }

    // ListView子项从上方滑入并渐显的动画
    public static LayoutAnimationController getListAnim () {
        AnimationSet set = new AnimationSet(true);
        Animation animationalpha = new AlphaAnimation(0.0f,1.0f);//获得一个透明动画
        animationalpha.setDuration(300);//设置动画持续时间
        set.addAnimation(animationalpha);

        Animation animtranslation =  new TranslateAnimation(Animation.RELATIVE_TO_SELF,0 ,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,-1,Animation.RELATIVE_TO_SELF,0);
        animtranslation.setDuration(500);//设置动画持续时间
        set.addAnimation(animtranslation);

        // AnimationSet reports the duration of its longest child, 500 ms. A delay of 0.5 therefore
        // starts each child 250 ms after the one before, so the third child begins at 500 ms.
        LayoutAnimationController controller = new LayoutAnimationController(set,0.5f);
        return controller;
    }

    // ListView中子item动画
    public static LayoutAnimationController getAnimationController() {
        // Scales each child from nothing to full size about its own centre over 1.5 s. A delay of
        // 0.1 spaces the children 150 ms apart, from first to last.
        Animation anim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1500);
        LayoutAnimationController controller = new LayoutAnimationController(anim, 0.1f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }

    // GridView的子Item动画
    public static Animation getAnimation() {
        Animation anim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1500);
        return anim;
    }
}
