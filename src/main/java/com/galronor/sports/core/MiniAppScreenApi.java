package com.galronor.sports.core;

import com.tt.miniapphost.process.annotation.MiniAppProcess;

@MiniAppProcess
public interface MiniAppScreenApi {
   @MiniAppProcess
   void addListener(ScreenListener listener);

   @MiniAppProcess
   void removeListener(ScreenListener listener);

   @MiniAppProcess
   void release();

   @MiniAppProcess
   void setKeepScreenOn(boolean keepScreenOn);
}
