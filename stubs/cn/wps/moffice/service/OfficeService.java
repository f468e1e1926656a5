/*
 * Stand-in for the WPS Office service interface (cn.wps.moffice.service): the WPS office app that
 * serves it is a host program that can't be had here. These are its calls as this app makes them.
 */
package cn.wps.moffice.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.wps.moffice.service.doc.Document;
import cn.wps.moffice.service.pdf.PDFReader;
import cn.wps.moffice.service.presentation.Presentation;
import cn.wps.moffice.service.spreadsheet.Workbook;

public interface OfficeService {

    String DESCRIPTOR = "cn.wps.moffice.service.OfficeService";

    /** The service side. Only a service in this process can be used: no WPS app is here to talk to. */
    abstract class Stub extends Binder implements OfficeService, IInterface {

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The service behind binder when it lives in this process; else null. */
        public static OfficeService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof OfficeService ? (OfficeService) local : null;
        }
    }

    Presentation openPresentation(String path, String password, Intent intent) throws RemoteException;

    Workbook openSpreadsheet(String path, String password, Intent intent) throws RemoteException;

    Document openWordDocument(String path, String password, Intent intent) throws RemoteException;

    PDFReader openPDFReader(String path, String password, Intent intent) throws RemoteException;

    Presentation getActivePresentation() throws RemoteException;

    Workbook getActiveWorkbook() throws RemoteException;

    Document getActiveDocument() throws RemoteException;

    PDFReader getActivePDF() throws RemoteException;
}
