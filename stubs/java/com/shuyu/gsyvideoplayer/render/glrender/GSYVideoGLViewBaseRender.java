// Stand-in for GSYVideoPlayer's GSYVideoGLViewBaseRender: the base type of a custom GL renderer handed to the player.
package com.shuyu.gsyvideoplayer.render.glrender;

public abstract class GSYVideoGLViewBaseRender {
}
