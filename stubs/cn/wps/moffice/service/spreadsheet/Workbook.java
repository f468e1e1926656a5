/*
 * Stand-in for the WPS Office service interface (cn.wps.moffice.service): the WPS office app that
 * serves it is a host program that can't be had here. These are its calls as this app makes them.
 */
package cn.wps.moffice.service.spreadsheet;

import android.os.RemoteException;

public interface Workbook {

    void setInkThick(int thick) throws RemoteException;

    void setInkColor(int color) throws RemoteException;

    void useInkFinger(boolean use) throws RemoteException;

    void toggleToPen() throws RemoteException;

    void toggleToEraser() throws RemoteException;

    void undo() throws RemoteException;

    void close() throws RemoteException;
}
