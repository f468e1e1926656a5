/*
 * Stand-in for the WPS Office service interface (cn.wps.moffice.service): the WPS office app that
 * serves it is a host program that can't be had here. These are its calls as this app makes them.
 */
package cn.wps.moffice.service.pdf;

import android.os.RemoteException;

public interface PDFReader {
    void close() throws RemoteException;
}
