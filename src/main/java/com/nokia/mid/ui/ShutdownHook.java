package com.nokia.mid.ui;

/*
*
* ShutdownHook is a stateless hook. Its sole purpose is to register the
* clean up callbacks.
*
*/
class ShutdownHook{

     /*
     * ShutdownHook constructor calls the native method registerCleanup.
     */
    ShutdownHook(){
            // Building this object is what registers the native cleanup.
            registerCleanup();
    }
    private final native void registerCleanup();   
}
