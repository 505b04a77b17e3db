package stubserver

import com.sun.net.httpserver.HttpServer
import java.nio.file.Files
import java.nio.file.Paths

/**
 * A test's hold on the store of a running stand-in server: a fresh store from the seed is put behind the
 * server, so the test can set what the server answers and read what the app sent it.
 */
class ServerStore(server: HttpServer) {
    private val store: Store = Files.newBufferedReader(Paths.get("stubs/server/seed.json")).use { Store(it) }

    init {
        server.removeContext("/")
        server.createContext("/", StubServer(store))
    }

    /** The release that system/upversion offers. */
    fun upgrade(versionCode: Int, forceUpdate: Int) = synchronized(store) {
        store.upgrade.addProperty("version_code", versionCode)
        store.upgrade.addProperty("force_update", forceUpdate)
    }

    /** The push tokens uploaded through users/infos/pushs, by device uuid. */
    fun pushTokens(): Map<String, Map<String, String>> = synchronized(store) { LinkedHashMap(store.pushTokens) }
}
