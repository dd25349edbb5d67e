/*
 * Fetches two app-list XML feeds, saves the parsed entries, downloads and unpacks a background
 * archive into the cache, and posts install details to a server, all from one background task.
 * onPreExecute must run first: it sets AppConstant.pref and bgDir, which the parsers, downloadFile
 * and sendView all read. doInBackground then calls parseApps, parseAppsNew, downloadFile and
 * sendView in that order. Each of these catches its own exceptions and reports them through
 * ErrorReportTask, so a failed step does not stop the later ones. The parser fields and appIndex
 * are shared by both feeds, so the two parses must not run at the same time.
 */
package app.ui

import android.content.Context
import android.os.AsyncTask
import android.os.Build
import com.ixritro.dualphotoblender.WelcomeActivity
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.zip.ZipInputStream
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * The String parameters are ignored, because all the endpoints are fixed inside doInBackground.
 */
class AppDataLoader : AsyncTask<String, Void, Boolean>() {
    /**
     * When set, this ends a parse loop early. It becomes true on the closing root tag, so anything
     * after </apps> is never read.
     */
    var parseDone = false
    var eventType = 0
    lateinit var parserFactory: XmlPullParserFactory
    lateinit var xmlPullParser: XmlPullParser
    lateinit var inputReader: InputStreamReader
    lateinit var dataUrl: URL
    /**
     * A running item counter shared by both parsers. parseAppsNew resets it to -1 at the root tag,
     * but parseApps only increments it.
     */
    var appIndex = 0
    /**
     * The cache subdirectory made in onPreExecute. It is lateinit, so using it before onPreExecute
     * has run throws.
     */
    lateinit var bgDir: File
    /**
     * Holds the name of the tag the loop last saw. END_TAG events overwrite it too.
     */
    var currentTag = ""
    var rootTag = ""
    var itemTag = ""
    var appNameTag = ""
    var iconTag = ""
    var urlTag = ""
    var appName = ""
    var appUrl = ""
    var appIconUrl = ""

    /**
     * Writes every entry of the archive under destDirectory, streaming each file in 1024-byte
     * chunks. Only destDir itself is created here, with mkdir and not mkdirs.
     */
    fun unzip(zipFilePath: String, destDirectory: String) {
        // create output directory if it doesn't exist
        val destDir = File(destDirectory)
        if (!destDir.exists()) {
            destDir.mkdir()
        }
        ZipInputStream(FileInputStream(zipFilePath)).use { zipIn ->
            var entry = zipIn.nextEntry
            // iterates over entries in the zip file
            while (entry != null) {
                // Entry names are joined as plain strings. The canonical-path check below resolves
                // any "..": an entry "../x" resolves outside destDir and is skipped.
                val filePath = destDirectory + File.separator + entry.name
                // skip entries that would end up outside the destination directory
                if (!File(filePath).canonicalPath.startsWith(destDir.canonicalPath + File.separator)) {
                    zipIn.closeEntry()
                    entry = zipIn.nextEntry
                    continue
                }
                // A directory entry only calls mkdir, so its parent must already exist or have
                // been made by an earlier entry.
                if (!entry.isDirectory) {
                    // if the entry is a file, extract it
                    BufferedOutputStream(FileOutputStream(filePath)).use { bos ->
                        val bytesIn = ByteArray(1024)
                        var read: Int
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive, so this loop copies one entry's bytes.
                        while (zipIn.read(bytesIn, 0, 1024).also { read = it } != -1) {
                            bos.write(bytesIn, 0, read)
                        }
                    }
                } else {
                    // if the entry is a directory, make the directory
                    val dir = File(filePath)
                    dir.mkdir()
                }
                zipIn.closeEntry()
                entry = zipIn.nextEntry
            }
        }
    }

    /**
     * Saves each app of the second feed under preference keys suffixed with its position. For
     * example, the first <app> after <apps> gives keys newapptitle0, newappdesc0, newappurl0 and
     * newapppkg0.
     */
    fun parseAppsNew(url: String) {
        try {
            parseDone = false
            rootTag = "apps"
            itemTag = "app"
            parserFactory = XmlPullParserFactory.newInstance()
            parserFactory.setNamespaceAware(true)
            xmlPullParser = parserFactory.newPullParser()
            dataUrl = URL(url)
            val connection = dataUrl
                .openConnection()
            // Caches are turned off so that each run reads the current feed. Both timeouts are in
            // milliseconds.
            connection.setUseCaches(false)
            connection.setConnectTimeout(25000)
            connection.setReadTimeout(25000)
            inputReader = InputStreamReader(
                connection
                    .getInputStream()
            )
            xmlPullParser.setInput(inputReader)
            eventType = xmlPullParser.getEventType()
            while (eventType != XmlPullParser.END_DOCUMENT && !parseDone) {
                if (eventType == XmlPullParser.START_TAG) {
                    currentTag = xmlPullParser.name
                    if (currentTag == rootTag) {
                        // Starting at -1 lets the first <app> tag raise the index to 0.
                        appIndex = -1
                    } else if (currentTag == itemTag) {
                        appIndex++
                    } else if (currentTag == "appname") {
                        // nextText reads the element's text and leaves the parser on its END_TAG,
                        // so the next() at the loop's end moves past the element.
                        AppConstant.pref.edit().putString(
                            "newapptitle$appIndex",
                            xmlPullParser.nextText()
                        ).apply()
                    } else if (currentTag == "appdesc") {
                        AppConstant.pref.edit().putString(
                            "newappdesc$appIndex",
                            xmlPullParser.nextText()
                        ).apply()
                    } else if (currentTag == "appurl") {
                        AppConstant.pref.edit().putString(
                            "newappurl$appIndex",
                            xmlPullParser.nextText()
                        ).apply()
                    } else if (currentTag == "pkgname") {
                        AppConstant.pref.edit().putString(
                            "newapppkg$appIndex",
                            xmlPullParser.nextText()
                        ).apply()
                    } else if (currentTag == "appicon") {
                        val iconurl = xmlPullParser.nextText()
                        // The icon is stored under the package read earlier for the same index.
                        // This means pkgname must come before appicon inside an <app>; otherwise
                        // the empty default is passed.
                        val pkg = AppConstant.pref.getString(
                            "newapppkg$appIndex",
                            ""
                        ) as String

                        // This depends on WelcomeActivity.instance, which is also used as the
                        // Context in onPreExecute.
                        AppConstant().downloadImage(iconurl, pkg, WelcomeActivity.instance)
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // If the name is null, the previous tag name is kept rather than replaced with
                    // null.
                    currentTag = xmlPullParser.name ?: currentTag
                    if (currentTag == itemTag) {
                    } else if (currentTag == rootTag) {
                        parseDone = true
                    }
                }
                // Both branches fall through to here, so every pass moves the parser forward by
                // one event.
                eventType = xmlPullParser.next()
            }
        } catch (e: Exception) {
            val errorReportTask = ErrorReportTask()
            errorReportTask.execute("AppsXmlDataParser - parseXmlDataAppNew", e.localizedMessage)
        } finally {
            // The feed's reader is closed whether the parse ended or failed.
            if (this::inputReader.isInitialized) inputReader.close()
        }
    }

    /**
     * Builds AppConstant.appList from the first feed, one AppEntry for each closing </app>.
     */
    fun parseApps(url: String) {
        try {
            parseDone = false
            rootTag = "apps"
            itemTag = "app"
            iconTag = "iconurl"
            appNameTag = "appname"
            urlTag = "appurl"
            parserFactory = XmlPullParserFactory.newInstance()
            parserFactory.setNamespaceAware(true)
            xmlPullParser = parserFactory.newPullParser()
            dataUrl = URL(url)
            val connection = dataUrl
                .openConnection()
            connection.setUseCaches(false)
            connection.setConnectTimeout(25000)
            connection.setReadTimeout(25000)
            inputReader = InputStreamReader(
                connection
                    .getInputStream()
            )
            xmlPullParser.setInput(inputReader)
            eventType = xmlPullParser.getEventType()
            while (eventType != XmlPullParser.END_DOCUMENT && !parseDone) {
                if (eventType == XmlPullParser.START_TAG) {
                    currentTag = xmlPullParser.name
                    if (currentTag == rootTag) {
                        // The list is replaced, not cleared, each time the root tag opens, so a
                        // successful parse never appends to old entries.
                        AppConstant.appList = ArrayList()
                    } else if (currentTag == itemTag) {
                        appIndex++
                    } else if (currentTag == appNameTag) {
                        // The name, URL and icon fields are not reset between items. An <app> that
                        // lacks one of the tags takes that value from the item before it.
                        appName = xmlPullParser.nextText()
                    } else if (currentTag == urlTag) {
                        appUrl = xmlPullParser.nextText()
                    } else if (currentTag == iconTag) {
                        appIconUrl = xmlPullParser.nextText()
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    currentTag = xmlPullParser.name ?: currentTag
                    if (currentTag == itemTag) {
                        // The entry is built from the fields as they stand when </app> closes, so
                        // the child tags may come in any order.
                        AppConstant.appList.add(AppEntry(appName, appUrl, appIconUrl))
                    } else if (currentTag == rootTag) {
                        parseDone = true
                    }
                }
                eventType = xmlPullParser.next()
            }
        } catch (e: Exception) {
            val errorReportTask = ErrorReportTask()
            errorReportTask.execute("AppsXmlDataParser - parseXmlDataApps1", e.localizedMessage)
        } finally {
            // The feed's reader is closed whether the parse ended or failed.
            if (this::inputReader.isInitialized) inputReader.close()
        }
    }

    /**
     * Runs on a worker thread. The result is true unless an exception escapes one of the four
     * calls; each call already catches its own.
     */
    override fun doInBackground(vararg params: String): Boolean {
        var result = false
        try {
            parseApps("https://apps.example/feed/apps1.php")
            parseAppsNew("https://apps.example/feed/appnew.php")
            downloadFile("https://apps.example/appdata/app/bg1.zip")
            sendView()
            result = true
        } catch (e: Exception) {
        }
        return result
    }

    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
    }

    /**
     * On the first run this stores the install date. It then posts a form-encoded body such as
     * appname=Name+%281.0%29&packagename=...&installdate=...&brand=...&model=... to the view
     * endpoint.
     */
    fun sendView() {
        try {
            val installdate = AppConstant.pref.getString("installdate", "") as String
            // Because the date is written only while the key is empty, later calls keep sending
            // the first recorded date.
            if (installdate.isEmpty()) {
                val `when` = Date()
                // Locale.US keeps the yyyy-MM-dd digits and separators independent of the device
                // locale.
                val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                val installDate = dateFormat.format(`when`)
                AppConstant.pref.edit()
                    .putString("installdate", installDate).apply()
            }
            // Each key and value is URL-encoded separately, and the pairs are joined with "&".
            val data = (URLEncoder.encode("appname", "UTF-8") + "=" + URLEncoder.encode(
                AppConstant.pref
                    .getString("appname", "") + " (" + AppConstant.pref
                    .getString("version", "") + ")",
                "UTF-8"
            ))
            var data1 = (data
                    + "&" + URLEncoder.encode("packagename", "UTF-8") + "=" + URLEncoder.encode(
                AppConstant
                    .pref.getString("package", ""), "UTF-8"
            ))
            data1 +=
                (("&" + URLEncoder.encode("installdate", "UTF-8")) + "=" + URLEncoder.encode(
                    "" + AppConstant.pref
                        .getString("installdate", ""),
                    "UTF-8"
                ))
            data1 += (("&" + URLEncoder.encode("brand", "UTF-8")) + "=" + URLEncoder.encode(
                Build.BRAND, "UTF-8"
            ))
            data1 += (("&" + URLEncoder.encode(
                "model",
                "UTF-8"
            )) + "=" + URLEncoder.encode(Build.MODEL, "UTF-8"))


            // Send data
            val url = URL("https://apps.example/feed/view.php")
            val conn = url.openConnection()
            conn.connectTimeout = 8000
            conn.readTimeout = 8000
            // doOutput lets the body be written to the connection. For an HTTP connection this
            // makes the request a POST.
            conn.doOutput = true
            val wr = OutputStreamWriter(conn.getOutputStream())
            wr.write(data1)
            wr.flush()
            wr.close()
            // Get the server response
            val reader = BufferedReader(InputStreamReader(conn.getInputStream()))
            // Opening the input stream waits for the server's reply. Its content is not read.
            reader.close()
        } catch (e: Exception) {
            val errorReportTask = ErrorReportTask()
            errorReportTask.execute("AppsXmlDataParser - SendView", e.localizedMessage)
        }
    }

    /**
     * Copies the download to the archive file, then unpacks that file into bgDir. The caller's use
     * blocks close both streams.
     */
    fun copyStream(`is`: InputStream, os: OutputStream, zipFilePath: String) {
        try {
            val buffer = ByteArray(1024)
            var len1: Int
            while (`is`.read(buffer, 0, buffer.size).also { len1 = it } != -1) {
                os.write(buffer, 0, len1)
            }
            // The archive is unpacked while the output stream is still open. This works because
            // the bytes go straight to a FileOutputStream without a buffer.
            unzip(zipFilePath, bgDir.absolutePath)
        } catch (e: Exception) {
            // A partial archive is not kept, so the next run fetches and unpacks it again.
            File(zipFilePath).delete()
            val errorReportTask = ErrorReportTask()
            errorReportTask.execute("LoadRes - CopyStream", e.localizedMessage)
        }
    }

    /**
     * The archive file acts as a marker: once it exists in bgDir, later runs skip both the
     * download and the unpacking.
     */
    fun downloadFile(link: String) {
        try {
            // The file name is the text after the last '/': for ".../app/bg1.zip" it is "bg1.zip".
            val fileName = link.substring(link.lastIndexOf('/') + 1, link.length)
            val ziFile = File(bgDir, fileName)
            if (!ziFile.exists()) {
                val url1 = URL(link)
                val connection = url1.openConnection()
                connection.readTimeout = 25000
                connection.connect()

                // download the file
                val input: InputStream = BufferedInputStream(connection.getInputStream(), 8192)
                // Output stream
                val output: OutputStream = FileOutputStream(ziFile)
                // input.use closes the network stream and output.use closes the file, even if
                // copyStream throws.
                input.use { output.use { copyStream(input, output, ziFile.absolutePath) } }
            }
        } catch (e: Exception) {
            val errorReportTask = ErrorReportTask()
            errorReportTask.execute("LoadRes - download", e.localizedMessage)
        }
    }

    /**
     * Runs on the UI thread before doInBackground and sets the shared state that the background
     * steps need.
     */
    override fun onPreExecute() {
        super.onPreExecute()
        val pref = WelcomeActivity.instance.getSharedPreferences(
            WelcomeActivity.instance.packageName,
            Context.MODE_PRIVATE
        )
        // This assigns the preferences named after the package to the shared AppConstant.pref,
        // which every parser and sendView write to or read from.
        AppConstant.pref = pref
        val cache = WelcomeActivity.instance.cacheDir
        // The archive and its unpacked files go under cacheDir/b, created with mkdirs if it is
        // missing.
        val path = cache.absolutePath + "/" + "b"
        bgDir = File(path)
        if (!bgDir.exists()) bgDir.mkdirs()
    }
}
