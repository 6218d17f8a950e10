/*
 * Exercises the services every Object3D shares (user IDs, user objects, find, references,
 * animation tracks and duplicate) on a parent group with one child, then the animation classes and
 * their argument checks. Each fails call names the exception class its action is expected to
 * throw. Every test builds its own objects, so no state carries between them.
 */
package javax.microedition.m3g;

import static javax.microedition.m3g.TransformTest.fails;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Object3D's services on a small scene, then the animation objects, then argument errors. */
public class Object3DTest {
    @Test
    public void idsUserObjectsReferencesTracksAndDuplicates() {
        Group g = new Group();
        Group c = new Group();
        g.addChild(c);
        c.setUserID(5);
        g.setUserID(4);
        AnimationTrack t = new AnimationTrack(new KeyframeSequence(1, 1, KeyframeSequence.STEP),
                                              AnimationTrack.ALPHA);
        g.addAnimationTrack(t);
        Object uo = new Object();
        g.setUserObject(uo);
        assertEquals(5, c.getUserID());
        // find searches the object and its descendants: g reaches c by ID 5, but c does not look
        // up to its parent for 4.
        assertSame(c, g.find(5));
        assertSame(g, g.find(4));
        assertNull(c.find(4));
        assertSame(uo, g.getUserObject());
        assertTrue(g.equals(g));
        assertFalse(g.equals(c));
        assertFalse(g.equals(null));

        Object3D[] refs = new Object3D[3];
        // With null, getReferences only counts: here the one track and the one child.
        assertEquals(2, g.getReferences(null));
        assertEquals(2, g.getReferences(refs));
        // Tracks come before children, and slots past the count are left untouched.
        assertArrayEquals(new Object3D[] {t, c, null}, refs);
        assertEquals(1, g.getAnimationTrackCount());
        assertSame(t, g.getAnimationTrack(0));
        // The track has no controller; the call only has to complete.
        g.animate(100);

        // The copy gets a new child whose parent is the copy, but shares the track and the user
        // object with g.
        Group d = (Group) g.duplicate();
        assertNotSame(g, d);
        assertFalse(d.equals(g));
        assertSame(uo, d.getUserObject());
        assertSame(t, d.getAnimationTrack(0));
        assertNotSame(c, d.getChild(0));
        assertSame(d, d.getChild(0).getParent());
        assertEquals(5, d.getChild(0).getUserID());
        assertSame(d, d.find(4));

        // Removing the track from g leaves d's own track list unchanged.
        g.removeAnimationTrack(t);
        assertEquals(0, g.getAnimationTrackCount());
        assertEquals(1, d.getAnimationTrackCount());
    }

    @Test
    public void sequencesTracksAndControllers() {
        KeyframeSequence ks = new KeyframeSequence(3, 3, KeyframeSequence.LINEAR);
        // Keyframe 2 at time 50; the valid range then covers keyframes 1 to 2.
        ks.setKeyframe(2, 50, new float[] {1, 2, 3});
        ks.setValidRange(1, 2);
        ks.setDuration(100);
        ks.setRepeatMode(KeyframeSequence.LOOP);
        assertEquals(100, ks.getDuration());
        assertEquals(KeyframeSequence.LOOP, ks.getRepeatMode());

        AnimationTrack t = new AnimationTrack(ks, AnimationTrack.TRANSLATION);
        AnimationController ac = new AnimationController();
        assertNull(t.getController());
        t.setController(ac);
        assertSame(ac, t.getController());
        assertSame(ks, t.getKeyframeSequence());
        assertEquals(AnimationTrack.TRANSLATION, t.getTargetProperty());

        ac.setActiveInterval(10, 20);
        ac.setWeight(.5f);
        assertEquals(10, ac.getActiveIntervalStart());
        assertEquals(20, ac.getActiveIntervalEnd());
        assertEquals(.5f, ac.getWeight(), 0);
        // Sequence time 5 at world time 100 with speed 1, so at world time 150 the position is 5 +
        // 50 = 55.
        ac.setPosition(5, 100);
        assertEquals(55, ac.getPosition(150), 0);
        // Changing speed at world time 150 keeps the position there at 55, and 10 world units
        // later it is 55 + 2 * 10 = 75.
        ac.setSpeed(2, 150);
        assertEquals(2, ac.getSpeed(), 0);
        assertEquals(55, ac.getPosition(150), 0);
        assertEquals(75, ac.getPosition(160), 0);
    }

    @Test
    public void argumentErrors() {
        Group g = new Group();
        KeyframeSequence ks = new KeyframeSequence(2, 3, KeyframeSequence.LINEAR);
        AnimationTrack t = new AnimationTrack(ks, AnimationTrack.TRANSLATION);
        g.addAnimationTrack(t);
        // The same track may not be added twice.
        fails(IllegalArgumentException.class, () -> g.addAnimationTrack(t));
        fails(NullPointerException.class, () -> g.addAnimationTrack(null));
        fails(NullPointerException.class, () -> g.removeAnimationTrack(null));
        fails(IndexOutOfBoundsException.class, () -> g.getAnimationTrack(1));
        // The array must hold every reference, here the one track.
        fails(IllegalArgumentException.class, () -> g.getReferences(new Object3D[0]));

        fails(IllegalArgumentException.class, () -> new KeyframeSequence(0, 1, KeyframeSequence.STEP));
        fails(IllegalArgumentException.class, () -> new KeyframeSequence(1, 0, KeyframeSequence.STEP));
        // LOOP is a repeat mode, not an interpolation.
        fails(IllegalArgumentException.class, () -> new KeyframeSequence(1, 1, KeyframeSequence.LOOP));
        // SLERP with 3 components is refused.
        fails(IllegalArgumentException.class, () -> new KeyframeSequence(1, 3, KeyframeSequence.SLERP));
        fails(NullPointerException.class, () -> ks.setKeyframe(0, 0, null));
        // Keyframe indices run 0 to 1 for a two-keyframe sequence.
        fails(IndexOutOfBoundsException.class, () -> ks.setKeyframe(2, 0, new float[3]));
        // The value array is shorter than the 3 components.
        fails(IllegalArgumentException.class, () -> ks.setKeyframe(0, 0, new float[2]));
        fails(IllegalArgumentException.class, () -> ks.setKeyframe(0, -1, new float[3]));
        // End index 2 lies past the last keyframe.
        fails(IndexOutOfBoundsException.class, () -> ks.setValidRange(0, 2));
        fails(IllegalArgumentException.class, () -> ks.setDuration(0));
        fails(IllegalArgumentException.class, () -> ks.setRepeatMode(KeyframeSequence.LINEAR));

        fails(NullPointerException.class, () -> new AnimationTrack(null, AnimationTrack.ALPHA));
        fails(IllegalArgumentException.class, () -> new AnimationTrack(ks, 277));
        // A 3-component sequence cannot drive ALPHA.
        fails(IllegalArgumentException.class, () -> new AnimationTrack(ks, AnimationTrack.ALPHA));
        AnimationController ac = new AnimationController();
        // The interval's start may not lie after its end.
        fails(IllegalArgumentException.class, () -> ac.setActiveInterval(2, 1));
        fails(IllegalArgumentException.class, () -> ac.setWeight(-1));
    }
}
