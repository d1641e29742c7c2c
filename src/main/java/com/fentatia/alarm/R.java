package com.fentatia.alarm;

public final class R {
  private R() {}
}
