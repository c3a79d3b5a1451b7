/*
 * Keeps one user's telephony records in memory and answers requests asynchronously: devices and
 * named device lists keyed by id, plus the preferred and default ring targets. Each request
 * changes or copies this state under the object's lock, then queues a call to the matching
 * abstract response method on one background thread. Responses therefore run one at a time in
 * request order and never see changes made after their request. getRingDevices resolves the
 * preferred target against the same maps, and close ends the response thread.
 */
package com.ibm.collaboration.realtime.telephony.sti;

import com.ibm.collaboration.realtime.telephony.sti.device.Device;
import com.ibm.collaboration.realtime.telephony.sti.device.DeviceImpl;
import com.ibm.collaboration.realtime.telephony.sti.device.NamedDeviceList;
import com.ibm.collaboration.realtime.telephony.sti.device.NamedDeviceListImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The user's session with the telephony-integration service, which keeps the user's devices,
 * named device lists and ring targets and commands the phones. The service itself is not part
 * of the client; this session keeps its records for the user (a plain stand-in of the server)
 * and answers each request later on its own thread, through the response methods a subclass
 * implements.
 */
public abstract class STIService {
	private static final Logger _logger = Logger.getLogger(STIService.class.getPackage().getName());
	public static final String TARGET_NAMED_DEVICE_LIST = "NAMED_DEVICE_LIST"; //$NON-NLS-1$
	public static final String TARGET_SINGLE_DEVICE = "SINGLE_DEVICE"; //$NON-NLS-1$

	private final ExecutorService responses = Executors.newSingleThreadExecutor();
	/**
	 * Shared counter for request ids and generated device and list ids; incrementAndGet starts at
	 * 1, so generated ids never clash with the device-0 set in the constructor.
	 */
	private final AtomicInteger requestIds = new AtomicInteger();
	private final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	private final Map<String, NamedDeviceList> namedLists = new LinkedHashMap<String, NamedDeviceList>();
	private String preferredTargetId;
	private String preferredTargetType;
	private String defaultTargetId;

	/** Starts a session; the service numbers the user's computer (softphone), a telephone of its own, and rings it through its queue at the address. */
	protected STIService(String softphoneAddress) {
		// each user's computer has a number of its own (four digits, from the user's address)
		DeviceImpl computer = new DeviceImpl("***SUTSOFTPHONE***", "tel:" + (1000 + (String.valueOf(softphoneAddress).hashCode() & 0x7fffffff) % 9000)); //$NON-NLS-1$ //$NON-NLS-2$
		// The number above is 1000 plus the non-negative hash modulo 9000, so it always lies in
		// 1000 to 9999; a masked hash of 12345 gives "tel:4345". A null address is hashed as the
		// text "null".
		computer.setType(DeviceImpl.TYPE_SOFTPHONE);
		computer.setAssigned(true);
		computer.setId("device-0"); //$NON-NLS-1$
		devices.put(computer.getId(), computer);
		// the queue through which the service rings the computer; routing rules name it for the computer
		DeviceImpl queue = new DeviceImpl("***SUTQUEUE***", softphoneAddress); //$NON-NLS-1$
		queue.setType(DeviceImpl.TYPE_QUEUE);
		queue.setId("queue-0"); //$NON-NLS-1$
		devices.put(queue.getId(), queue);
		// Until setPreferredTarget runs, getRingDevices returns only the computer.
		preferredTargetId = computer.getId();
		preferredTargetType = TARGET_SINGLE_DEVICE;
	}

	// ------------------------------------------------------------ responses

	protected abstract void deviceListUpdated(Device[] devices);

	protected abstract void deviceListSet();

	protected abstract void namedDeviceListsRetrieved(NamedDeviceList[] lists);

	protected abstract void namedDeviceListSet(Integer requestId, String listId);

	protected abstract void preferredTargetRetrieved(String targetId, String targetType);

	/**
	 * Catches any Throwable from a subclass callback and logs it as a warning on this package's
	 * logger.
	 */
	private void respond(Runnable r) {
		responses.execute(() -> {
			try {
				r.run();
			} catch (Throwable th) {
				_logger.log(Level.WARNING, th.getMessage(), th);
			}
		});
	}

	// ------------------------------------------------------------ requests

	public void getDeviceList() {
		Device[] list;
		synchronized (this) {
			list = devices.values().toArray(new Device[devices.size()]);
		}
		respond(() -> deviceListUpdated(list));
	}

	/** Replaces the user's devices; devices without an id get one. */
	public void setDeviceList(Device[] newDevices) {
		synchronized (this) {
			// Replaces rather than merges: devices absent from newDevices, the computer and queue
			// included, are dropped.
			devices.clear();
			for (Device d : newDevices) {
				// Only a DeviceImpl can take a generated id, e.g. "device-7" when the counter
				// stood at 6.
				if (d.getId() == null && d instanceof DeviceImpl) {
					((DeviceImpl) d).setId("device-" + requestIds.incrementAndGet()); //$NON-NLS-1$
				}
				devices.put(d.getId(), d);
			}
		}
		respond(this::deviceListSet);
	}

	public void getNamedDeviceLists() {
		NamedDeviceList[] lists;
		synchronized (this) {
			lists = namedLists.values().toArray(new NamedDeviceList[namedLists.size()]);
		}
		respond(() -> namedDeviceListsRetrieved(lists));
	}

	/** Stores a list (a new one when its id is empty); an emptied list is removed. Returns the request id. */
	public Integer setNamedDeviceList(NamedDeviceList list) {
		// The same number serves as the request id and in a generated list id, e.g. request 4
		// stores a new list as "list-4".
		Integer requestId = Integer.valueOf(requestIds.incrementAndGet());
		String id;
		synchronized (this) {
			id = list.getId() == null || list.getId().length() == 0 ? "list-" + requestId : list.getId(); //$NON-NLS-1$
			// An empty device list deletes whatever is stored under the id instead of storing an
			// empty list.
			if (list.getDeviceList().length == 0) {
				namedLists.remove(id);
			} else {
				// Stores a fresh object with a cloned id array, so later changes to the caller's
				// list or array leave the stored one unchanged.
				namedLists.put(id, new NamedDeviceListImpl(id, list.getName(), list.getDeviceList().clone()));
			}
		}
		respond(() -> namedDeviceListSet(requestId, id));
		return requestId;
	}

	public void getPreferredTarget() {
		String id;
		String type;
		synchronized (this) {
			id = preferredTargetId;
			type = preferredTargetType;
		}
		respond(() -> preferredTargetRetrieved(id, type));
	}

	public synchronized void setPreferredTarget(String targetId, String targetType) {
		preferredTargetId = targetId;
		preferredTargetType = targetType;
	}

	public synchronized void setDefaultTarget(String targetId, String targetType) {
		defaultTargetId = targetId;
	}

	public synchronized String getDefaultTarget() {
		return defaultTargetId;
	}

	/** The devices the service rings first for the user now. */
	public synchronized List<Device> getRingDevices() {
		List<Device> result = new ArrayList<Device>();
		// A named-list target yields its devices in list order, skipping unknown ids: a list of
		// device-0 and device-9 with only device-0 stored gives just the computer. Otherwise the
		// target id is looked up as a single device.
		if (TARGET_NAMED_DEVICE_LIST.equals(preferredTargetType) && namedLists.containsKey(preferredTargetId)) {
			for (String id : namedLists.get(preferredTargetId).getDeviceList()) {
				if (devices.containsKey(id)) {
					result.add(devices.get(id));
				}
			}
		} else if (devices.containsKey(preferredTargetId)) {
			result.add(devices.get(preferredTargetId));
		}
		return result;
	}

	/**
	 * Responses already queued still run; a request after this makes execute throw
	 * RejectedExecutionException.
	 */
	public void close() {
		responses.shutdown();
	}
}
