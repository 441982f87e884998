"""Tests of the report module src/main/python/main.py on synthetic ECGs with a known rate.
Run from the project root: /usr/bin/python3 -m unittest discover -s src/test/python -v
"""
import base64
import json
import os
import re
import sys
import tempfile
import unittest
import zlib

import numpy as np

sys.path.insert(0, os.path.join(os.path.dirname(__file__), '..', '..', 'main', 'python'))
import main  # noqa: E402


def synth(hr, fs, n, leads):
    """Samples (device units, microvolts) of a Gaussian-wave ECG at hr bpm: P 120 ms before the QRS,
    QRS about 90 ms, T 260 ms after R; heart vector at 60 degrees (lead I = II / 2)."""
    t = np.arange(n) / fs % (60.0 / hr)
    g = lambda a, mu, s: a * np.exp(-((t - mu) / s) ** 2 / 2)
    ii = g(.15, .18, .02) + g(-.1, .28, .01) + g(1.2, .3, .01) + g(-.25, .33, .01) + g(.3, .56, .04)
    lead = {'I': ii / 2, 'II': ii, 'III': ii / 2, 'aVR': -ii * .75, 'aVL': 0 * ii, 'aVF': ii * .75}
    return np.array([lead.get(main.NAMES[k], ii) for k in range(leads)]).T * 1000


def pdf_strings(path):
    """The text shown by Tj operators, in content-stream order, from every stream of a PDF (ASCII85, Flate or plain)."""
    with open(path, 'rb') as f:
        data = f.read()
    out = []
    for s in re.findall(rb'stream\r?\n(.*?)endstream', data, re.S):
        if s.rstrip().endswith(b'~>'):
            s = base64.a85decode(s.rstrip()[:-2])
        try:
            s = zlib.decompress(s)
        except zlib.error:
            pass
        out += [re.sub(rb'\\(.)', rb'\1', m).decode('latin-1') for m in re.findall(rb'\(((?:[^()\\]|\\.)*)\) Tj', s)]
    return '\n'.join(out)


class MeasureTest(unittest.TestCase):

    def test_measures_known_rate(self):
        m = main.measure(synth(75, 594, 5940, 3) / main.UV, 594)
        self.assertAlmostEqual(m['hr'], 75, delta=3)
        self.assertTrue(60 <= m['qrs'] <= 120, m)
        self.assertTrue(120 <= m['pr'] <= 200, m)
        self.assertTrue(300 <= m['qt'] <= 450, m)
        self.assertAlmostEqual(m['axis'], 60, delta=15)
        self.assertEqual(main.diagnose(m), 'Normal sinus rhythm')

    def test_flat_signal_has_no_beats(self):
        self.assertIsNone(main.measure(np.zeros((2170, 12)), 217))

    def test_diagnosis_words_findings(self):
        m = {'hr': 48, 'rr': 1250, 'pr': 240, 'p': 100, 'qrs': 130, 'qt': 480, 'qtc': 430, 'axis': -45,
             'irregular': False}
        self.assertEqual(main.diagnose(m), 'Sinus bradycardia, First degree AV block, Wide QRS, Left axis deviation')
        self.assertIn('No P waves seen', main.diagnose(dict(m, pr=None)))


class ReportPdfTest(unittest.TestCase):

    def test_report_pdf_states_the_rate_as_pdfview_reads_it(self):
        with tempfile.TemporaryDirectory() as d:
            header = {'patient_name': 'Asha_K', 'patient_id': '7', 'age': '40', 'gender': 'FEMALE',
                      'hospital_name': 'City Clinic', 'leadnos': '12', 'deviceid': '00:11:22:33:44:55',
                      'gridline': 'on', 'gain': '10', 'print': 'a4', 'doctor_name': '', 'doctor_sign': 'off'}
            with open(os.path.join(d, 'Asha_K_checkreport-01-01-2025_10-00-00.txt'), 'w') as f:
                f.write(json.dumps(header) + '\n' + '2048.0,sq,\n' * 90 + '3048.0,sq,\n' * 90)
                f.writelines(','.join(repr(v) for v in row) + '\n' for row in synth(60, 217, 2170, 12))
            main.main(d, d)
            text = pdf_strings(os.path.join(d, 'report.pdf'))
        hr = re.search(r'HR\(bpm\):\s*(\d+)', text)
        self.assertAlmostEqual(int(hr.group(1)), 60, delta=3)
        for pattern in [r'AUTODIAG:\s*(.*)', r'Cardiac Axis\s*(.*)', r'PR int \(ms\):\s*(.*)', r'P dur\(ms\):\s*(.*)',
                        r'QRS dur \(ms\):\s*(\d+)', r'R-R\(ms\):\s*(\d+)', r'QT/QTc:\s*(\d+/\d+)',
                        r'\b(\d{2}[-/]\d{2}[-/]\d{4}\s+\d{2}:\d{2}:\d{2})\b']:
            self.assertRegex(text, pattern)


if __name__ == '__main__':
    unittest.main()
