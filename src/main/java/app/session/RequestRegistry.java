/*
 * Keeps the RequestScheduler objects for each device address in a map guarded by a read-write
 * lock. Each address holds an ordered list with at most one scheduler per register call. Lookups
 * return the first list entry whose channel matches, so moveToFront decides which entry wins. The
 * most recently registered address is remembered as active, and the findActive and
 * unregisterActive methods act on that address.
 */
package app.session;

import app.device.session.DeviceSession;
import device.model.AddressType;
import device.model.KeyHandle;
import device.model.KeyStore;
import device.model.SerialNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class RequestRegistry {

    /**
     * List order matters, because find returns the earliest matching entry.
     */
    private final Map<SerialNumber, List<RequestScheduler>> requestsByAddress;
    private final AddressType addressType;
    private final KeyStore keyStore;
    /**
     * Only register assigns this. It is read without a lock, and being volatile makes the latest
     * registration visible to other threads.
     */
    private volatile SerialNumber activeAddress;
    private final Lock readLock;
    private final Lock writeLock;

    public RequestRegistry(AddressType addressType, KeyStore keyStore) {
        this.addressType = addressType;
        this.keyStore = keyStore;

        this.requestsByAddress = new HashMap<>();

        ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
        this.readLock = rwLock.readLock();
        this.writeLock = rwLock.writeLock();
    }

    /**
     * Always appends a new scheduler, even if one already exists for this channel. The new
     * scheduler gets the key handle from the KeyStore and makes its address active.
     */
    public RequestScheduler register(SerialNumber address, DeviceSession.TransportType channel) {
        writeLock.lock();
        try {
            KeyHandle handle = keyStore.handleFor(address);
            RequestScheduler request = new RequestScheduler(address, channel, addressType, handle);
            // An empty list is created only when the address has none. Removals leave empty lists
            // in place.
            List<RequestScheduler> requests = requestsByAddress.get(address);
            if (requests == null) {
                requests = new ArrayList<>();
            }
            requests.add(request);
            requestsByAddress.put(address, requests);
            activeAddress = address;
            return request;
        } finally {
            writeLock.unlock();
        }
    }

    public RequestScheduler findAny(SerialNumber address) {
        return find(address, null);
    }

    /**
     * A null channel matches any entry, so findAny returns the first scheduler of the address.
     */
    public RequestScheduler find(SerialNumber address, DeviceSession.TransportType channel) {
        readLock.lock();
        try {
            List<RequestScheduler> requests = requestsByAddress.get(address);
            if (requests != null) {
                for (RequestScheduler request : requests) {
                    if (channel == null || request.getChannel() == channel) {
                        return request;
                    }
                }
            }
        } finally {
            readLock.unlock();
        }
        return null;
    }

    public RequestScheduler findActive() {
        if (activeAddress == null) {
            return null;
        }
        return find(activeAddress, null);
    }

    public RequestScheduler findActiveFor(DeviceSession.TransportType channel) {
        if (activeAddress == null) {
            return null;
        }
        return find(activeAddress, channel);
    }

    /**
     * Holding the write lock makes the lookup and the registration one step. find takes the read
     * lock and register takes the write lock again, and ReentrantReadWriteLock lets the thread
     * that holds the write lock do both.
     */
    public RequestScheduler findOrRegister(SerialNumber address, DeviceSession.TransportType channel) {
        writeLock.lock();
        try {
            RequestScheduler requestScheduler = find(address, channel);
            return (requestScheduler == null) ? register(address, channel) : requestScheduler;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Removes every entry for this channel. The address's list stays in the map even when emptied.
     */
    public void unregister(SerialNumber address, DeviceSession.TransportType channel) {
        writeLock.lock();
        try {
            List<RequestScheduler> requests = requestsByAddress.get(address);
            if (requests != null) {
                Iterator<RequestScheduler> iterator = requests.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getChannel() == channel) {
                        iterator.remove();
                    }
                }
            }
        } finally {
            writeLock.unlock();
        }
    }

    public void unregisterActive(DeviceSession.TransportType channel) {
        if (activeAddress != null) {
            unregister(activeAddress, channel);
        }
    }

    /**
     * Moves only the first entry with this channel to index 0, so later find calls for this
     * address return it first.
     */
    public void moveToFront(SerialNumber address, DeviceSession.TransportType channel) {
        writeLock.lock();
        try {
            List<RequestScheduler> requests = requestsByAddress.get(address);
            if (requests != null) {
                RequestScheduler target = null;
                Iterator<RequestScheduler> iterator = requests.iterator();
                while (iterator.hasNext()) {
                    RequestScheduler request = iterator.next();
                    if (request.getChannel() == channel) {
                        target = request;
                        iterator.remove(); // Remove request from the current position
                        break; // Found the request, exit loop
                    }
                }
                if (target != null) {
                    requests.add(0, target); // Add the request at the beginning of the list
                }
            }
        } finally {
            writeLock.unlock();
        }
    }

}
