/*
 * Callback fired after a person has been added.
 */
package com.peltarel.interfaces;

public interface IPersonAddListener {

    void onAdd();
}
