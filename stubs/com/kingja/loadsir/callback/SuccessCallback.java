// Stand-in for LoadSir (com.kingja.loadsir): the success state, whose page is the registered target's own content.
package com.kingja.loadsir.callback;

public class SuccessCallback extends Callback {
    @Override
    public int onCreateView() {
        return 0;
    }
}
