/*
 * Packs a file or directory tree into a zip archive with GBK-encoded entry names, and extracts a
 * zip archive into a target directory. zip opens the output chain and passes a root path to the
 * recursive zipFile, which turns each file path into an entry name relative to that root.
 * unZipFolder walks the entries in order, checks each target with isInsideDir against the
 * canonical destination, and writes the contents. zip throws after deleting the partial archive,
 * while unZipFolder only prints its errors.
 */
package com.zaldanix.com.lvye.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

public class ZipUtils {
    private static final int CACHE_SIZE = 1024; // 缓冲大小
    private static final String CHINESE_CHARSET = "GBK"; // 压缩包内文件名编码

    /**
     * 压缩文件或目录
     *
     * @param srcDirName 待压缩的文件或目录
     * @param targetPath 压缩文件保存路径
     * @throws Exception
     */
    public static void zip(String srcDirName, String targetPath) throws Exception {
        OutputStream out = new FileOutputStream(targetPath);
        BufferedOutputStream bos = new BufferedOutputStream(out);
        ZipOutputStream zos = new ZipOutputStream(bos);
        // 设置编码
        zos.setEncoding(CHINESE_CHARSET);
        File sourceFile = new File(srcDirName).getAbsoluteFile();
        try {
            // The root sets how entry names start: zipping directory /d gives entries "sub/" and
            // "sub/a.txt" without "d", while zipping the file /d/a.txt uses root /d and gives the
            // single entry "a.txt".
            zipFile(sourceFile, sourceFile.isDirectory() ? sourceFile.getPath() : sourceFile.getParent(), zos);
            zos.closeEntry();
        } catch (Exception e) {
            // The partial archive is deleted even if close throws, and then the original exception
            // is rethrown.
            try {
                zos.close();
            } finally {
                new File(targetPath).delete();
            }
            throw e;
        }
        zos.close();
        bos.close();
        out.close();
    }

    /**
     * 递归压缩文件或目录
     *
     * @param file 待压缩的文件或目录
     * @param rootPath 根路径，压缩包内的条目名相对于此路径
     * @param zos ZipOutputStream输出流
     * @throws Exception
     */
    private static void zipFile(File file, String rootPath, ZipOutputStream zos) throws Exception {
        File[] files;
        if (file.isDirectory()) {
            files = file.listFiles();
        } else {
            files = new File[1];
            files[0] = file;
        }

        byte[] buf = new byte[CACHE_SIZE];
        int len;
        for (File sourceFile : files) {
            String pathName;
            if (sourceFile.isDirectory()) {
                // This skips the root and its separator. The trailing "/" marks the entry as a
                // folder, and the recursion keeps the same root so nested names stay relative to
                // it.
                pathName = sourceFile.getPath().substring(rootPath.length() + 1) + "/";
                ZipEntry zipEntry = new ZipEntry(pathName);
                zos.putNextEntry(zipEntry);
                zipFile(sourceFile, rootPath, zos);
            } else {
                pathName = sourceFile.getPath().substring(rootPath.length() + 1);
                InputStream is = new FileInputStream(sourceFile);
                BufferedInputStream bis = new BufferedInputStream(is);
                try {
                    ZipEntry ze = new ZipEntry(pathName);
                    zos.putNextEntry(ze);
                    // Copies in CACHE_SIZE chunks; the entry stays open until the next
                    // putNextEntry or the closeEntry in zip.
                    while ((len = bis.read(buf, 0, CACHE_SIZE)) != -1) {
                        zos.write(buf, 0, len);
                    }
                } finally {
                    bis.close();
                    is.close();
                }
            }
        }
    }

    /**
     * 解压到指定目录
     *
     * @param zipPath
     * @param descDir
     */
    public static void unZipFolder(String zipPath, String descDir) {
        try {
            InputStream is = new FileInputStream(zipPath);
            ZipInputStream zis = new ZipInputStream(is);
            java.util.zip.ZipEntry zipEntry;
            String name;
            try {
                // 用于防止条目名通过 ".." 写到目标目录之外
                String destPath = new File(descDir + File.separator).getCanonicalPath();
                while ((zipEntry = zis.getNextEntry()) != null) {
                    name = zipEntry.getName();
                    if (zipEntry.isDirectory()) {
                        // Drops the directory entry's trailing "/" before building its path.
                        name = name.substring(0, name.length() - 1);
                        File folder = new File(descDir + File.separator + name);
                        // An entry such as "../x" that resolves outside the destination is skipped
                        // silently rather than ending the extraction.
                        if (!isInsideDir(folder, destPath)) {
                            continue;
                        }
                        folder.mkdirs();
                    } else {
                        File file = new File(descDir + File.separator + name);
                        if (!isInsideDir(file, destPath)) {
                            continue;
                        }
                        if (!file.exists()) {
                            file.getParentFile().mkdirs();
                            file.createNewFile();
                        }
                        FileOutputStream fileOut = new FileOutputStream(file);
                        byte[] buf1 = new byte[2048];
                        int length;
                        try {
                            // read returns -1 at the end of the current entry, not of the archive,
                            // so this loop copies exactly one entry.
                            while ((length = zis.read(buf1)) != -1) {
                                fileOut.write(buf1, 0, length);
                                fileOut.flush();
                            }
                        } catch (IOException e) {
                            // A failed copy deletes the partial file and rethrows to the outer
                            // catch, which prints the error and stops reading later entries.
                            fileOut.close();
                            file.delete();
                            throw e;
                        }
                        fileOut.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            zis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, with ".." resolved, and requires a separator after the
     * destination: with destination /out, /out/a passes, while /out2/a and /out/../../a fail.
     */
    private static boolean isInsideDir(File file, String destPath) throws IOException {
        String filePath = file.getCanonicalPath();
        return filePath.equals(destPath) || filePath.startsWith(destPath + File.separator);
    }


}
