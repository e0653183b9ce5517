/* Stand-in for ExoPlayer (not served by the registry): only the members the player calls, under the shrunk names it calls them by. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.k;

import java.util.List;

/** The listener's default method bodies: they do nothing. */
public final class p1 {
    public static void a(o1.c_2 l, o1.b_2 c) {
    }

    public static void b(o1.c_2 l, o1 p, o1.d_2 e) {
    }

    public static void c(o1.c_2 l, boolean z) {
    }

    public static void d(o1.c_2 l, boolean z) {
    }

    public static void e(o1.c_2 l, boolean z) {
    }

    public static void f(o1.c_2 l, f1 m, int i) {
    }

    public static void g(o1.c_2 l, g1 m) {
    }

    public static void h(o1.c_2 l, boolean z, int i) {
    }

    public static void i(o1.c_2 l, n1 p) {
    }

    public static void j(o1.c_2 l, int i) {
    }

    public static void k(o1.c_2 l, int i) {
    }

    public static void n(o1.c_2 l, int i) {
    }

    public static void o(o1.c_2 l, o1.f a, o1.f b, int i) {
    }

    public static void p(o1.c_2 l, int i) {
    }

    public static void q(o1.c_2 l) {
    }

    public static void r(o1.c_2 l, boolean z) {
    }

    public static void s(o1.c_2 l, List<Metadata> m) {
    }

    public static void t(o1.c_2 l, d2 t, int i) {
    }

    public static void u(o1.c_2 l, d2 t, Object o, int i) {
    }

    public static void v(o1.c_2 l, TrackGroupArray g, k s) {
    }
}
