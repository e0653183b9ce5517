/* Stand-in for ExoPlayer (not served by the registry): only the members the player calls, under the shrunk names it calls them by. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.k;

import java.util.List;

/** The listener's default method bodies: they do nothing. */
public final class p1 {
    public static void a(Player.EventListener l, Player.Commands c) {
    }

    public static void b(Player.EventListener l, Player p, Player.Events e) {
    }

    public static void c(Player.EventListener l, boolean z) {
    }

    public static void d(Player.EventListener l, boolean z) {
    }

    public static void e(Player.EventListener l, boolean z) {
    }

    public static void f(Player.EventListener l, f1 m, int i) {
    }

    public static void g(Player.EventListener l, g1 m) {
    }

    public static void h(Player.EventListener l, boolean z, int i) {
    }

    public static void i(Player.EventListener l, n1 p) {
    }

    public static void j(Player.EventListener l, int i) {
    }

    public static void k(Player.EventListener l, int i) {
    }

    public static void n(Player.EventListener l, int i) {
    }

    public static void o(Player.EventListener l, Player.PositionInfo a, Player.PositionInfo b, int i) {
    }

    public static void p(Player.EventListener l, int i) {
    }

    public static void q(Player.EventListener l) {
    }

    public static void r(Player.EventListener l, boolean z) {
    }

    public static void s(Player.EventListener l, List<Metadata> m) {
    }

    public static void t(Player.EventListener l, d2 t, int i) {
    }

    public static void u(Player.EventListener l, d2 t, Object o, int i) {
    }

    public static void v(Player.EventListener l, TrackGroupArray g, k s) {
    }
}
