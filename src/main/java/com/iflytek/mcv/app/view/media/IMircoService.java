/*
 * Defines four calls of the video-sending service and both ends of its Binder transport. Proxy
 * runs on the client: it writes the descriptor token and the arguments into a Parcel, makes a
 * blocking transact call, and reads the reply. Stub runs in the service: its onTransact checks the
 * token, reads the arguments in the same order, and calls the abstract methods. asInterface
 * returns the Stub itself when it lives in the same process, so those calls skip Parcels entirely.
 * Any change to a method's argument order or transaction number must be made in both Stub and
 * Proxy.
 */
package com.iflytek.mcv.app.view.media;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 屏幕录像发送服务的跨进程接口（与 AIDL 生成的接口同样的 Stub/Proxy 结构）。
 */
public interface IMircoService extends IInterface {

	boolean isConnectionLive() throws RemoteException;

	void startVideoSender(int width, int height, String action, String data, boolean vflip) throws RemoteException;

	void stopVideoSender(String action) throws RemoteException;

	void sendVideo(VideoDataItem item) throws RemoteException;

	abstract class Stub extends Binder implements IMircoService {
		/**
		 * The proxy writes this as the interface token and onTransact checks it, so both sides
		 * must use the same string.
		 */
		private static final String DESCRIPTOR = "com.iflytek.mcv.app.view.media.IMircoService";
		/**
		 * These numbers are the wire protocol. Changing one breaks any peer built with the other
		 * numbering.
		 */
		static final int TRANSACTION_isConnectionLive = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_startVideoSender = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_stopVideoSender = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_sendVideo = IBinder.FIRST_CALL_TRANSACTION + 3;

		public Stub() {
			// Registering with the descriptor lets queryLocalInterface find this object in the
			// same process.
			attachInterface(this, DESCRIPTOR);
		}

		public static IMircoService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IMircoService) {
				return (IMircoService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case TRANSACTION_isConnectionLive:
				// enforceInterface rejects a Parcel whose token does not match DESCRIPTOR before
				// any argument is read.
				data.enforceInterface(DESCRIPTOR);
				boolean live = isConnectionLive();
				reply.writeNoException();
				// The boolean goes over the wire as 1 or 0, which the proxy decodes with != 0.
				reply.writeInt(live ? 1 : 0);
				return true;
			case TRANSACTION_startVideoSender:
				data.enforceInterface(DESCRIPTOR);
				// Java evaluates the arguments left to right, so the reads match the proxy's write
				// order: width, height, action, extra, vflip.
				startVideoSender(data.readInt(), data.readInt(), data.readString(), data.readString(), data.readInt() != 0);
				reply.writeNoException();
				return true;
			case TRANSACTION_stopVideoSender:
				data.enforceInterface(DESCRIPTOR);
				stopVideoSender(data.readString());
				reply.writeNoException();
				return true;
			case TRANSACTION_sendVideo:
				data.enforceInterface(DESCRIPTOR);
				// A leading 1 means a VideoDataItem follows in the Parcel; 0 stands for null.
				VideoDataItem item = data.readInt() != 0 ? VideoDataItem.CREATOR.createFromParcel(data) : null;
				sendVideo(item);
				reply.writeNoException();
				return true;
			default:
				// Unknown codes go to Binder, which handles system transactions such as the
				// interface query.
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements IMircoService {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			/**
			 * data is always recycled here. On success the caller owns reply and must recycle it,
			 * while a RemoteException recycles it before rethrowing.
			 */
			private Parcel call(int code, Parcel data) throws RemoteException {
				Parcel reply = Parcel.obtain();
				try {
					// Flag 0 makes a two-way call that blocks until the remote side has returned.
					mRemote.transact(code, data, reply, 0);
					// Rethrows any exception the remote side wrote; otherwise it skips the
					// no-exception header so the reply data can be read.
					reply.readException();
					return reply;
				} catch (RemoteException e) {
					reply.recycle();
					throw e;
				} finally {
					data.recycle();
				}
			}

			@Override
			public boolean isConnectionLive() throws RemoteException {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				Parcel reply = call(TRANSACTION_isConnectionLive, data);
				boolean live = reply.readInt() != 0;
				reply.recycle();
				return live;
			}

			@Override
			public void startVideoSender(int width, int height, String action, String extra, boolean vflip) throws RemoteException {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				data.writeInt(width);
				data.writeInt(height);
				data.writeString(action);
				data.writeString(extra);
				data.writeInt(vflip ? 1 : 0);
				// The reply carries only the exception header, so it is recycled at once.
				call(TRANSACTION_startVideoSender, data).recycle();
			}

			@Override
			public void stopVideoSender(String action) throws RemoteException {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				data.writeString(action);
				call(TRANSACTION_stopVideoSender, data).recycle();
			}

			@Override
			public void sendVideo(VideoDataItem item) throws RemoteException {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				// This presence flag must match the int that Stub reads before it rebuilds the
				// item.
				if (item != null) {
					data.writeInt(1);
					item.writeToParcel(data, 0);
				} else {
					data.writeInt(0);
				}
				call(TRANSACTION_sendVideo, data).recycle();
			}
		}
	}
}
