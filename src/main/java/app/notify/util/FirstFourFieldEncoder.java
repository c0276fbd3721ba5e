/*
 * Holds one shared encoder whose encode call always throws, passing its first argument to the call
 * that supplies the Throwable; the static block runs once, at class load.
 */
package app.notify.util;

import W0.e;

/** Object encoder that throws for every value. */
public final class FirstFourFieldEncoder implements R1.d_2 {
  public static final FirstFourFieldEncoder INSTANCE = new FirstFourFieldEncoder();

  static {
    b0.a_2.u(b0.a_2.p(e.class,
        b0.a_2.h(b0.a_2.p(e.class, b0.a_2.h(b0.a_2.p(e.class, b0.a_2.h(b0.a_2.p(e.class, new W0.a_2(1)), 2)), 3)), 4)));
  }

  @Override
  public void a(Object obj, Object input) {
    throw b0.a_2.j(obj);
  }
}
