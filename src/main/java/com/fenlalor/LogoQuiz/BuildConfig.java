package com.fenlalor.LogoQuiz;

public final class BuildConfig {
  public final static boolean DEBUG = false;

}
