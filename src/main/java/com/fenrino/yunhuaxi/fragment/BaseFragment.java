/*
 * Base fragment that gives subclasses a one-call short toast on the fragment's context.
 */
package com.fenrino.yunhuaxi.fragment;

import android.support.v4.app.Fragment;
import android.widget.Toast;

public class BaseFragment extends Fragment {

    public void toast(String message) {
        Toast toast = Toast.makeText(getContext(),message,Toast.LENGTH_SHORT);
        toast.show();
    }
}
