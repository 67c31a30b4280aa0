/*
 * Loads an OBJ-style mesh from the asset "Regula/face.obj" and expands it into flat, non-indexed
 * triangle arrays that can be drawn directly. Parsing collects "v" positions, "vn" normals and
 * face-corner tokens, four per face, into vectors. Two passes then split each four-corner group
 * into triangles 1-2-3 and 1-3-4. The first pass writes positions, scaled by 1/50, into vertices.
 * The second writes normals, unchanged, into normals. copyVertex and copyNormal write into these
 * final arrays, so the constructor allocates both arrays before its loops call them.
 */
package com.ralnevio.facesdk.api;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public final class FaceMesh {

    /**
     * Parallel arrays with three floats per drawn vertex: entry i of normals belongs to entry i of
     * vertices.
     */
    public final float normals[];
    public final float vertices[];

    public FaceMesh(Context context) {

        Vector<Float> outputVertices = new Vector<>();
        Vector<Float> tmpNormals = new Vector<>();
        Vector<String> tmpFaces = new Vector<>();
        BufferedReader br = null;

        String line;
        String cvsSplitBy = " ";

        try {

            // A missing asset or a read error is caught below; with no faces parsed, both arrays
            // end up with length 0.
            br = new BufferedReader(new InputStreamReader(context.getAssets().open("Regula/face.obj")));
            while ((line = br.readLine()) != null) {
                // Lines are split on single spaces. Lines whose first token is not "v", "vn" or
                // "f" are skipped.
                String[] wordList = line.split(cvsSplitBy);

                switch (wordList[0]) {
                    case "v":
                        outputVertices.add(Float.valueOf(wordList[1]));
                        outputVertices.add(Float.valueOf(wordList[2]));
                        outputVertices.add(Float.valueOf(wordList[3]));
                        break;
                    case "vn":
                        tmpNormals.add(Float.valueOf(wordList[1]));
                        tmpNormals.add(Float.valueOf(wordList[2]));
                        tmpNormals.add(Float.valueOf(wordList[3]));
                        break;
                    case "f":
                        // A face line with more than five tokens (more than four corners) is cut
                        // into four-corner groups. Otherwise tokens 1 to 4 are taken as one quad.
                        if (wordList.length > 5) {
                            triangulateFace(wordList, tmpFaces);
                        } else {
                            tmpFaces.add(wordList[1]);
                            tmpFaces.add(wordList[2]);
                            tmpFaces.add(wordList[3]);
                            tmpFaces.add(wordList[4]);
                        }
                        break;
                }
            }
        } catch (IOException e) {
            // a read failure leaves the mesh with whatever was parsed so far
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }

        // Each group of four tokens yields 2 triangles × 3 corners × 3 floats = 18 floats. For
        // example, 10 quads give 180 floats, or 60 drawn vertices.
        normals = new float[tmpFaces.size() / 4 * 18];
        vertices = new float[tmpFaces.size() / 4 * 18];

        int k = 0;
        for (int j = 0; j < tmpFaces.size(); j = j + 4) {
            if (j + 3 > tmpFaces.size()) {
                break;
            }
            // Corner tokens have the form position/texture/normal. Here index 0 picks the
            // position.
            String[] strA = tmpFaces.get(j).split("/");
            String[] strB = tmpFaces.get(j + 1).split("/");
            String[] strC = tmpFaces.get(j + 2).split("/");
            String[] strD = tmpFaces.get(j + 3).split("/");

            // OBJ indices start at 1, so subtracting 1 and multiplying by 3 gives the float
            // offset. For example, "5/2/7" reads positions at offsets 12 to 14. Parsing as Short
            // rejects indices above 32767 with a NumberFormatException.
            int idx1 = (Short.valueOf(strA[0]) - 1) * 3;
            int idx2 = (Short.valueOf(strB[0]) - 1) * 3;
            int idx3 = (Short.valueOf(strC[0]) - 1) * 3;
            int idx4 = (Short.valueOf(strD[0]) - 1) * 3;

            // The quad is split along the diagonal from corner 1 to corner 3: first triangle
            // 1-2-3, then triangle 1-3-4.
            k = copyVertex(k, idx1, outputVertices);
            k = copyVertex(k, idx2, outputVertices);
            k = copyVertex(k, idx3, outputVertices);

            k = copyVertex(k, idx1, outputVertices);
            k = copyVertex(k, idx3, outputVertices);
            k = copyVertex(k, idx4, outputVertices);
        }

        k = 0;
        // This pass uses the same corner order as the vertex pass, so each normal lines up with
        // its position.
        for (int j = 0; j < tmpFaces.size(); j = j + 4) {
            String[] strA = tmpFaces.get(j).split("/");
            String[] strB = tmpFaces.get(j + 1).split("/");
            String[] strC = tmpFaces.get(j + 2).split("/");
            String[] strD = tmpFaces.get(j + 3).split("/");

            // Index 2 of each corner token is the normal index. For example, "5/2/7" reads normals
            // at offsets 18 to 20.
            int idx1 = (Short.valueOf(strA[2]) - 1) * 3;
            int idx2 = (Short.valueOf(strB[2]) - 1) * 3;
            int idx3 = (Short.valueOf(strC[2]) - 1) * 3;
            int idx4 = (Short.valueOf(strD[2]) - 1) * 3;

            k = copyNormal(k, idx1, tmpNormals);
            k = copyNormal(k, idx2, tmpNormals);
            k = copyNormal(k, idx3, tmpNormals);

            k = copyNormal(k, idx1, tmpNormals);
            k = copyNormal(k, idx3, tmpNormals);
            k = copyNormal(k, idx4, tmpNormals);
        }
    }

    /**
     * Each iteration appends eight tokens, which the constructor later reads as two four-corner
     * groups. For a six-corner line (length 7), i takes the values 2 and 3, producing four groups.
     */
    public static void triangulateFace(String[] wordList, Vector<String> tmpFaces) {
        for (int i = 2; i + 3 < wordList.length; i++) {
            tmpFaces.add(wordList[1]);
            tmpFaces.add(wordList[i]);
            tmpFaces.add(wordList[i + 1]);

            tmpFaces.add(wordList[i + 2]);
            tmpFaces.add(wordList[2]);
            tmpFaces.add(wordList[i + 1]);

            tmpFaces.add(wordList[i + 2]);
            tmpFaces.add(wordList[i + 3]);
        }
    }

    /**
     * Writes one position, divided by 50, at index k and returns k + 3 so calls can be chained.
     */
    public final int copyVertex(int k, int idx, Vector<Float> outputVertices) {
        vertices[k++] = outputVertices.get(idx) / 50f;
        vertices[k++] = outputVertices.get(idx + 1) / 50f;
        vertices[k++] = outputVertices.get(idx + 2) / 50f;
        return k;
    }

    /**
     * Copies one normal unchanged at index k and returns k + 3.
     */
    public final int copyNormal(int k, int idx, Vector<Float> normals) {
        this.normals[k++] = normals.get(idx);
        this.normals[k++] = normals.get(idx + 1);
        this.normals[k++] = normals.get(idx + 2);
        return k;
    }
}
