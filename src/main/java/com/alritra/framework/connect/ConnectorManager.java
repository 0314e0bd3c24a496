package com.alritra.framework.connect;

import android.content.Context;
import android.os.Build;

import com.alritra.framework.util.Validator;
import com.alritra.libs.log.Log;
import com.alritra.main.FrameworkHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 局域网联机：主机在 UDP 端口上应答搜索（广播和本机回环），连接走 TCP。
 * 每条消息是 4 字节长度加 UTF-8 文本；连上后双方先互报 "id\n名字"。
 * 结果都经 FrameworkHelper 的 nativeConnector* 回调交给游戏（在 GL 线程上）。
 */
public class ConnectorManager
{
	private static final String TAG = ConnectorManager.class.getSimpleName();
	public static final int TYPE_WIFI = 1;
	private static final int DISCOVERY_PORT = 37021;
	private static final String SEARCH = "ALRITRA_SEARCH";
	private static final String HOST = "ALRITRA_HOST";
	private static final long SEARCH_MS = 2000;
	private static final int CONNECT_TIMEOUT_MS = 3000;

	private final Context mContext;
	private final String mId = UUID.randomUUID().toString().substring(0, 8);
	private final ExecutorService mSender = Executors.newSingleThreadExecutor();
	// 搜索到的主机：peerId -> TCP 地址
	private final Map<String, InetSocketAddress> mHosts = new ConcurrentHashMap<>();
	// 本机做主机时连进来的设备
	private final Map<String, Peer> mClients = new ConcurrentHashMap<>();
	// 本机连到的主机
	private volatile Peer mHostPeer = null;
	private volatile int mType = 0;
	private String mModel = null;
	private String mName = null;
	private ServerSocket mServerSocket = null;
	private DatagramSocket mResponder = null;

	public ConnectorManager(Context ctx)
	{
		mContext = ctx;
	}

	// deviceName 为空时用机型名
	public void init(String model, String deviceName)
	{
		close();
		if (!"wifi".equalsIgnoreCase(model))
		{
			error("不支持的连接方式: " + model);
			return;
		}
		mModel = model;
		mType = TYPE_WIFI;
		mName = Validator.isValidString(deviceName) ? deviceName : Build.MODEL;
		final int type = mType;
		post(() -> FrameworkHelper.nativeConnectorDeviceOpened(type));
	}

	public void startServer()
	{
		if (mType == 0)
		{
			error("连接器未打开");
			return;
		}
		if (mServerSocket != null)
		{
			return;
		}
		try
		{
			mServerSocket = new ServerSocket(0);
			mResponder = new DatagramSocket(null);
			mResponder.setReuseAddress(true);
			mResponder.bind(new InetSocketAddress(DISCOVERY_PORT));
		}
		catch (IOException e)
		{
			stopServer();
			error("创建主机失败: " + e.getMessage());
			return;
		}
		final ServerSocket ss = mServerSocket;
		final DatagramSocket ds = mResponder;
		thread(() -> {
			while (!ss.isClosed())
			{
				try
				{
					final Socket s = ss.accept();
					thread(() -> link(s, true));
				}
				catch (IOException e)
				{
					break;
				}
			}
		});
		thread(() -> respond(ds, ss.getLocalPort()));
	}

	private void respond(DatagramSocket ds, int port)
	{
		byte[] reply = (HOST + "\n" + mId + "\n" + mName + "\n" + port).getBytes(StandardCharsets.UTF_8);
		byte[] buf = new byte[512];
		while (!ds.isClosed())
		{
			try
			{
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				ds.receive(p);
				if (SEARCH.equals(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8)))
				{
					ds.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
				}
			}
			catch (IOException e)
			{
				break;
			}
		}
	}

	// 搜索 SEARCH_MS 毫秒，每找到一台主机报一次，最后报搜索结束
	public void startSearch()
	{
		if (mType == 0)
		{
			error("连接器未打开");
			return;
		}
		mHosts.clear();
		thread(() -> {
			try (DatagramSocket ds = new DatagramSocket())
			{
				ds.setBroadcast(true);
				ds.setSoTimeout(200);
				byte[] q = SEARCH.getBytes(StandardCharsets.UTF_8);
				for (String addr : new String[] { "255.255.255.255", "127.0.0.1" })
				{
					try
					{
						ds.send(new DatagramPacket(q, q.length, InetAddress.getByName(addr), DISCOVERY_PORT));
					}
					catch (IOException e)
					{
						Log.d(TAG, "search via " + addr + " failed: " + e.getMessage());
					}
				}
				byte[] buf = new byte[512];
				long end = System.currentTimeMillis() + SEARCH_MS;
				while (System.currentTimeMillis() < end)
				{
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					try
					{
						ds.receive(p);
					}
					catch (SocketTimeoutException e)
					{
						continue;
					}
					final String[] f = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).split("\n");
					if (f.length == 4 && HOST.equals(f[0]) && !mHosts.containsKey(f[1]))
					{
						mHosts.put(f[1], new InetSocketAddress(p.getAddress(), Integer.parseInt(f[3])));
						post(() -> FrameworkHelper.nativeConnectorServerFound(f[2], f[1]));
					}
				}
			}
			catch (IOException e)
			{
				error("搜索失败: " + e.getMessage());
			}
			post(() -> FrameworkHelper.nativeConnectorDeviceSearchEnd());
		});
	}

	public void connectServer(String peerId)
	{
		final InetSocketAddress addr = mHosts.get(String.valueOf(peerId));
		if (addr == null)
		{
			error("未找到设备: " + peerId);
			return;
		}
		thread(() -> {
			Socket s = new Socket();
			try
			{
				s.connect(addr, CONNECT_TIMEOUT_MS);
			}
			catch (IOException e)
			{
				closeQuietly(s);
				error("连接失败: " + e.getMessage());
				return;
			}
			link(s, false);
		});
	}

	// peerId 为空时发给所有连着的设备
	public void send(final String message, String peerId)
	{
		final List<Peer> targets = new ArrayList<>();
		Peer host = mHostPeer;
		if (host != null && host.id.equals(peerId))
		{
			targets.add(host);
		}
		else if (peerId != null && mClients.containsKey(peerId))
		{
			targets.add(mClients.get(peerId));
		}
		else if (!Validator.isValidString(peerId))
		{
			if (host != null)
			{
				targets.add(host);
			}
			targets.addAll(mClients.values());
		}
		else
		{
			error("未连接的设备: " + peerId);
			return;
		}
		mSender.execute(() -> {
			for (Peer p : targets)
			{
				try
				{
					p.write(message);
				}
				catch (IOException e)
				{
					error("发送失败: " + e.getMessage());
				}
			}
		});
	}

	public void closeConnection()
	{
		List<Peer> all = new ArrayList<>(mClients.values());
		Peer host = mHostPeer;
		if (host != null)
		{
			all.add(host);
		}
		mHostPeer = null;
		mClients.clear();
		// 先全部标记，本机自连时两端都不再报断开
		for (Peer p : all)
		{
			p.closing = true;
		}
		for (Peer p : all)
		{
			p.close();
		}
	}

	public void close()
	{
		closeConnection();
		stopServer();
		mHosts.clear();
		mType = 0;
	}

	private void stopServer()
	{
		closeQuietly(mServerSocket);
		closeQuietly(mResponder);
		mServerSocket = null;
		mResponder = null;
	}

	// 互报身份后开始收消息，直到断开
	private void link(Socket s, boolean asHost)
	{
		final Peer p;
		try
		{
			p = new Peer(s, asHost);
			p.write(mId + "\n" + mName);
			String[] hello = p.read().split("\n", 2);
			p.id = hello[0];
			p.name = hello.length > 1 ? hello[1] : "";
		}
		catch (IOException e)
		{
			closeQuietly(s);
			error("连接失败: " + e.getMessage());
			return;
		}
		if (asHost)
		{
			mClients.put(p.id, p);
		}
		else
		{
			Peer old = mHostPeer;
			mHostPeer = p;
			if (old != null)
			{
				old.close();
			}
		}
		final int type = mType;
		post(() -> FrameworkHelper.nativeConnectorDeviceConnect(p.id, p.name, asHost, type));
		p.loop();
	}

	private class Peer
	{
		final Socket socket;
		final boolean asHost;
		final DataInputStream in;
		final DataOutputStream out;
		String id;
		String name;
		volatile boolean closing = false;

		Peer(Socket s, boolean asHost) throws IOException
		{
			socket = s;
			this.asHost = asHost;
			in = new DataInputStream(s.getInputStream());
			out = new DataOutputStream(s.getOutputStream());
		}

		synchronized void write(String msg) throws IOException
		{
			byte[] b = msg.getBytes(StandardCharsets.UTF_8);
			out.writeInt(b.length);
			out.write(b);
			out.flush();
		}

		String read() throws IOException
		{
			byte[] b = new byte[in.readInt()];
			in.readFully(b);
			return new String(b, StandardCharsets.UTF_8);
		}

		void loop()
		{
			String reason;
			try
			{
				while (true)
				{
					final String msg = read();
					final String model = mModel;
					post(() -> FrameworkHelper.nativeConnectorMessageReceived(id, msg, model, msg.hashCode()));
				}
			}
			catch (EOFException e)
			{
				reason = "对方已断开";
			}
			catch (IOException e)
			{
				reason = String.valueOf(e.getMessage());
			}
			closeQuietly(socket);
			if (asHost)
			{
				mClients.remove(id, this);
			}
			else if (mHostPeer == this)
			{
				mHostPeer = null;
			}
			if (!closing)
			{
				final String r = reason;
				post(() -> FrameworkHelper.nativeConnectorDeviceDisconnect(name, r));
			}
		}

		void close()
		{
			closing = true;
			closeQuietly(socket);
		}
	}

	private void error(final String msg)
	{
		Log.e(TAG, msg);
		final int type = mType;
		post(() -> FrameworkHelper.nativeConnectorError(type, msg));
	}

	private void post(Runnable r)
	{
		if (mContext instanceof Cocos2dxActivity)
		{
			((Cocos2dxActivity) mContext).runOnGLThread(r);
		}
		else
		{
			r.run();
		}
	}

	private static void thread(Runnable r)
	{
		Thread t = new Thread(r, "connector");
		t.setDaemon(true);
		t.start();
	}

	private static void closeQuietly(java.io.Closeable c)
	{
		try
		{
			if (c != null)
			{
				c.close();
			}
		}
		catch (IOException e)
		{
			// 已关闭
		}
	}
}
