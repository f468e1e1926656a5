/*
 * Stand-in for the WPS Office service interface (cn.wps.moffice.service): the WPS office app that
 * serves it is a host program that can't be had here. These are its calls as this app makes them.
 */
package cn.wps.moffice.service.presentation;

import android.os.RemoteException;

public interface Presentation {

    void setInkThick(int thick) throws RemoteException;

    void setInkColor(int color) throws RemoteException;

    void useInkFinger(boolean use) throws RemoteException;

    void toggleToPen() throws RemoteException;

    void toggleToEraser(boolean clearAll) throws RemoteException;

    void toggleForbiddenInk(boolean forbidden) throws RemoteException;

    void undo() throws RemoteException;

    void transitionNext() throws RemoteException;

    void transitionPre() throws RemoteException;

    void close() throws RemoteException;
}
