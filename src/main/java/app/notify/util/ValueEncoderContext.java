package app.notify.util;

import W0.g_2;

import java.io.IOException;

/**
 * Context that accepts a single value and forwards it, with its field and the skip-defaults flag,
 * to the delegate.
 */
public final class ValueEncoderContext implements R1.g_2 {
  public final g_2 delegate;
  public boolean valueWritten = false;
  public boolean skipDefaults = false;
  public R1.c_2 output;

  public ValueEncoderContext(g_2 delegate) {
    this.delegate = delegate;
  }

  @Override
  public R1.g_2 a(String str) throws IOException {
    // Only one value may pass through a context. A second call to either a or b throws.
    if (valueWritten) {
      throw new R1.b_2("Cannot encode a second value in the ValueEncoderContext");
    }
    valueWritten = true;
    delegate.a(output, str, skipDefaults);
    return this;
  }

  @Override
  public R1.g_2 b(boolean boolValue) throws IOException {
    if (valueWritten) {
      throw new R1.b_2("Cannot encode a second value in the ValueEncoderContext");
    }
    valueWritten = true;
    // The boolean reaches the delegate as 1 for true or 0 for false.
    delegate.b(output, boolValue ? 1 : 0, skipDefaults);
    return this;
  }
}
