package javax.microedition.m3g;

import java.util.Vector;

/** Object3D is the abstract base class of all objects of the M3G API.
 */
public abstract class Object3D
{
        /** Objects referenced by this object. */
    Vector mShallowTouch = null;
        /** Pointer to the native M3G object. */
    int p;
        /** Class id. */
    int cid;
        /** User data pointer. */
    Object userObject;

        /** Keep a reference to another object.

            @param o object reference
         */
    void shallowTouch(Object o)
    {
        // Requires mShallowTouch to exist. Object3D(int) leaves it null when given a zero pointer.
        // Null arguments are stored as null entries.
        mShallowTouch.addElement(o);
    }

        /** Release extra native resources.
         */
    abstract void closeI();
        /** Release native resources.
         */
    void dispose()
    {
        // A zero pointer means there is nothing to release, so a repeated dispose does nothing.
        // closeI runs before Util3D.delObj.
        if (p == 0) //already disposed
            return;
        closeI();
        Util3D.delObj(this);
    }

    Object3D()
    {
        mShallowTouch = new Vector();
    }

    Object3D(int ptr)
    {
        // With a zero pointer, p and cid stay 0 and mShallowTouch is left null.
        if(ptr==0) {
            System.out.println("<OBJECT3D> Error, zero pointer");
            Util3D.inv("Object3D.<init>() ptr==0 **ERROR*");
            return;
        }
        p = ptr;
        // cid is later passed to Util3D.makeObj by duplicate, so the clone gets a wrapper built
        // from this class id.
        cid = Util3D.getClassId(ptr);
        mShallowTouch = new Vector();
        System.out.println("<OBJECT3D> ptr set to: " + ptr);
    }

        /**
         * Compares the given object with this Object for equality.
         * <p>If o is an instance of Object3D, two Object3D objects are considered equal if and only if they refer to the same native object (identical pointers).</p>
         *
         * @param o the reference object with which to compare
         *
         * @return true if the objects are equal
         */
    public boolean equals(Object o)
    {
        // A null argument or a non-Object3D falls back to Object.equals. A wrapper whose pointer
        // is 0 equals no Object3D, not even itself.
        if (o==null || !(o instanceof Object3D))
            return super.equals(o);

        if (p==0) return false;

        return (p == ((Object3D)o).p);
    }

    private native int NTVclone();

    /** Creates a duplicate of this object.
         *
         * @return a clone of this object.
         */
    public final Object3D duplicate()
    {
        Util3D.inv("Object3D.duplicate()");
        int ptr = NTVclone();
        // A zero pointer from NTVclone yields null without building a wrapper.
        if (ptr==0) {
            return null;
        }
        Object3D obj = Util3D.makeObj(ptr, cid);
        Util3D.addObj(obj);
        Util3D.unRef(obj);
        if(obj!=null) {
            // The clone receives the same user object reference. It is not copied, and it is set
            // only when non-null.
            Object uo = this.getUserObject();
            if(uo!=null)
                obj.setUserObject(uo);
        }
        return obj;
    }

        /** Associates an user-defined object with this Object3D.
         *
         * @param userObject the custom object to associate with this Object3D, or null to indicate that no custom object is associated with this Object3D
         */
    public void setUserObject(Object userObject)
    {
        Util3D.inv("Object3D.setUserObject()");
        Util3D.inv(1, userObject);
        this.userObject = userObject;
        // Called even when userObject is null.
        Util3D.registerUserObj(this,userObject);
    }

        /** Get the associated user object.
         *
         * @return the user-defined object previously associated using the setUserObject method
         */
    public Object getUserObject()
    {
        System.out.println("<Object3D::getUserObject> Begin");
        System.out.println("<Object3D::getUserObject> return: " + userObject);
        return userObject;
    }

    private native int NTVgetReferences(int[] refs);

        /**
         * Gets the references made by this Object3D to other Object3D objects.
         *
         * @param references a list to receive the references made by this Object3D, or null to only query the count
         *
         * @return the total number of references
         */
    public int getReferences(Object3D[] references)
    {
        Util3D.inv("Object3D.getReferences()");
        Util3D.inv(1, references);

        // A null array is a pure count query. Nothing is written anywhere.
        if ( references == null ) {
            return NTVgetReferences(null);
        }

        // The count comes from a second native query. Only the first num slots are read and
        // written, and slots beyond num are left untouched.
        int num = this.getReferences(null);
        if ( references.length < num ) {
            Util3D.throwEx(Util3D.TTYPE_Argument, "references.length < getReferences(null)");
        }

        // Slots holding null leave their pointer at 0. The filled array is then passed to
        // NTVgetReferences, and each resulting pointer is mapped back through Util3D.getObj.
        int ps[] = new int[num];
        for ( int i=0;i<num;i++ ) {
            Object3D o = references[i];
            if ( o == null )
                continue;
            ps[i] = o.p;
        }
        NTVgetReferences(ps);
        for ( int i=0;i<num;i++ ) {
            Object3D o = Util3D.getObj(ps[i]);
            references[i] = o;
            System.out.println("Reffered object: " + o);
        }
        return num;
    }

    private native void NTVsetUserID(int userID);

        /**
         * Sets the user ID of this object.
         *
         * @param userID  for this Object3D
         *
         */
    public void setUserID(int userID)
    {
        Util3D.inv("Object3D.setUserID()");
        Util3D.inv(1, userID);

        NTVsetUserID(userID);
    }

    private native int NTVgetUserID();

        /**
         * Gets the user ID from this Object3D.
         *
         * @return the user ID associated with this object
         *
         * @see #setUserID
         */
    public int getUserID()
    {
        Util3D.inv("Object3D.getUserID()");
        return NTVgetUserID();
    }

    private native int NTVfind(int userID);

        /**
         * Finds an object by its user ID.
         *
         * @param userID  the user ID of the desired Object3D.
         *
         * @return the found object with the matching user ID or null if the object was not found.
         *
         */
    public Object3D find(int userID)
    {
        Util3D.inv("Object3D.find()");
        Util3D.inv(1, userID);
        // This local p hides the field p. It holds the found object's pointer, not this object's.
        int p = NTVfind(userID);
        if(p==0) return null;
        return Util3D.getObj(p);
    }

    private native void NTVaddAnimationTrack(AnimationTrack track);

        /**
         * Adds a new animation track for this Object3D.
         *
         * @param track  the track to be added to this Object3D
         * @throws NullPointerException if track is null
         *
         */
    public void addAnimationTrack(AnimationTrack track)
    {
        Util3D.inv("Object3D.addAnimationTrack()");
        Util3D.inv(1, track);
        if(track==null)
            Util3D.throwEx(Util3D.TTYPE_Null, null);
        // The track is recorded only after the native call returns normally. Any exception from
        // the native call is turned into code 2, and the track is not recorded.
        try {
            NTVaddAnimationTrack(track);
            mShallowTouch.addElement(track);
        }
        catch(Exception e) {
            Util3D.throwEx(Util3D.TTYPE_Argument, "in Object3D.addAniTra()");
        }
    }

    private native int NTVgetAnimationTrack(int index);

        /**
         * Returns the animation track at the specified position in this Object3D's animation track list.
         *
         * @param index the position of the animation track to be returned
         *
         * @return the animation track at the specified position
         *
         * @throws IndexOutOfBoundsException if index < 0 or index >= getAnimationTrackCount()
         */
    public AnimationTrack getAnimationTrack(int index)
    {
        Util3D.inv("Object3D.getAnimationTrack()");
        Util3D.inv(1, index);

        // The count is queried from the native side on each call.
        if(index<0 || index>= getAnimationTrackCount())
            Util3D.throwEx(Util3D.TTYPE_Index, "Illegal index value");


        int p = NTVgetAnimationTrack(index);
        if(p==0) return null;
        return (AnimationTrack)Util3D.getObj(p);
    }

    private native void NTVremoveAnimationTrack(AnimationTrack track);

        /**
         * Removes an animation track from this Object3D's animation track list.
         *
         * @param track the track to be removed from this Object3D
         */
    public void removeAnimationTrack(AnimationTrack track)
    {
        Util3D.inv("Object3D.removeAnimationTrack()");
        Util3D.inv(1, track);
        if(track==null)
            Util3D.throwEx(Util3D.TTYPE_Null, null);

        NTVremoveAnimationTrack(track);
        mShallowTouch.removeElement(track);
    }

    private native int NTVgetAnimationTrackCount();

        /**
         * Returns the number of animation tracks of this Object3D.
         *
         * @return the number of tracks
         */
    public int getAnimationTrackCount()
    {
        Util3D.inv("Object3D.getAnimationTrackCount()");
        return NTVgetAnimationTrackCount();
    }

    private native int NTVanimate(int time);

        /**
         * Updates all animation tracks that belong to this Object3D to the given world time.
         *
         * @param time the desired world time in milliseconds
         *
         * @return the value returned by the animation engine
         */
    public final int animate(int time)
    {
        Util3D.inv("Object3D.animate()");
        Util3D.inv(1, time);
        // r stays 0 if the native call throws. Any such exception is reported as code 5.
        int r = 0;
        try {
            r = NTVanimate(time);
        }
        catch(Exception e) {
            Util3D.throwEx(Util3D.TTYPE_State, "in Object3D.animate()");
        }
        return r;
    }
}
